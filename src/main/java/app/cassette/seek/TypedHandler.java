/*
 * Keeps an int type with a few small integer and string helpers. The int constructor sets the type
 * directly, while the three StateConsumer constructors fix it at 5, 6 or 7 by their parameter
 * lists. apply turns a player session's pending result into a wrapped chained result.
 */
package app.cassette.seek;

import androidx.fragment.app.l_2;
import app.player.events2.StateConsumer;
import app.version.TransitionStyle;
import events.Dispatcher;
import futures.ChainedResult;
import futures.PendingResult;
import futures.PendingResults;
import media.ListenerSet;
import media.ResultTransform;
import player.PlayerSession;
import transform.ResultFunction;

public final class TypedHandler implements Dispatcher.Listener, ListenerSet.LifecycleListener,
		ResultFunction {

	public final int type;

	public TypedHandler(int type) {
		this.type = type;
	}

	@Override
	public Object apply(Object o) {
		// The argument must be a PlayerSession; Async is chosen when
		// TransitionStyle.isNotNull(items) is true and Direct otherwise, each with a new
		// ResultTransform.
		PendingResult items = ((PlayerSession) o).current().pending;
		ResultTransform exceptionsConsumer = new ResultTransform();
		return PendingResults.wrap(TransitionStyle.isNotNull(items)
				? new ChainedResult.Async<>(items, exceptionsConsumer)
				: new ChainedResult.Direct<>(items, exceptionsConsumer));
	}

	@Override
	public void onEvent(Object o) {
		StateConsumer exoPlayerCommands = (StateConsumer) o;
		int type = TypedHandler.this.type;
		if (type == 5) {
			exoPlayerCommands.getClass();
		} else if (type == 6) {
			exoPlayerCommands.getClass();
		} else {
			exoPlayerCommands.getClass();
		}
	}

	@Override
	public void onDispatch(Dispatcher.Target playerCallback, Dispatcher eventFlags) {
		playerCallback.handle();
	}

	/**
	 * Maps 1 to 0, 2 to 1 and 3 to 1000; any other value throws NullPointerException, since
	 * throwing null does so.
	 */
	public static int unitMultiplier(int value) {
		if (value != 1) {
			if (value != 2) {
				if (value == 3) {
					return 1000;
				}
				throw null;
			}
			return 1;
		}
		return 0;
	}

	public static String concat(String prefix, l_2 fragment, String suffix) {
		StringBuilder sb = new StringBuilder(prefix);
		sb.append(fragment);
		sb.append(suffix);
		return sb.toString();
	}

	public static int scaleAndOffset(int value, int numerator, int denominator, int offset) {
		// Uses int arithmetic: the product can overflow before the division, and the division
		// truncates, so (7, 3, 2, 1) gives 21 / 2 = 10, plus 1 makes 11.
		return (value * numerator) / denominator + offset;
	}

	// The arguments only select the event type.
	public TypedHandler(StateConsumer.EventInfo eventInfo, float value) {
		type = 5;
	}

	public TypedHandler(StateConsumer.EventInfo eventInfo, int value) {
		type = 6;
	}

	public TypedHandler(StateConsumer.EventInfo eventInfo, int value, long first, long second) {
		type = 7;
	}
}
