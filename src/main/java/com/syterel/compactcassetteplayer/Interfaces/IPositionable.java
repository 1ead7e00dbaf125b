/*
 * Contract for objects that report an integer position through getPosition.
 */
package com.syterel.compactcassetteplayer.Interfaces;

public interface IPositionable {

    public int getPosition();
}
