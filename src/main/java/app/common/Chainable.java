package app.common;

/**
 * Self-referencing marker type.
 */
public interface Chainable<T extends Chainable<T>>{

 }
