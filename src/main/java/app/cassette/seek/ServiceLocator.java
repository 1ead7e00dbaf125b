package app.cassette.seek;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import app.measurement.Lifecycle;
import app.measurement.MeasurementFlags;
import app.services.BaseSettings;
import app.settings.SettingsPrefs;
import coroutines.TaskContext;
import errors.ErrorChains;
import handlers.ContextException;
import handlers.HandlerRegistry;
import host.HostComponent;
import jobs.ExceptionHandler;
import logging.ErrorLogger;
import packs.ResourcePack;
import tags.Mp3Metadata;

import com.google.android.gms.internal.measurement.Y5_2;
import com.google.android.gms.internal.measurement.j5;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Like StringResolver, kind selects the value get() returns; the static members manage a settings
 * registry and pack discovery.
 */
public final class ServiceLocator implements HostComponent, Lifecycle {

	public static final ServiceLocator KEY_SOURCE_EIGHT = new ServiceLocator(8);
	public static final ServiceLocator KEY_SOURCE_NINE = new ServiceLocator(9);
	public static final ServiceLocator KEY_SOURCE_TEN = new ServiceLocator(10);
	public static final ServiceLocator KEY_SOURCE_ELEVEN = new ServiceLocator(11);
	public static final ServiceLocator KEY_SOURCE_TWELVE = new ServiceLocator(12);

	public static ArrayList registry;

	public final int kind;

	public ServiceLocator(int i) {
		this.kind = i;
	}

	/**
	 * Removes the first registered entry whose class is the given class or a subclass of it, then
	 * appends the new one at the end. A null argument throws at getClass(); registry must already
	 * be assigned.
	 */
	public static void register(BaseSettings baseSettings) {
		ArrayList entries = registry;
		baseSettings.getClass();
		BaseSettings existing = null;
		Iterator it = entries.iterator();
		while (true) {
			if (!it.hasNext()) {
				break;
			}
			BaseSettings candidate = (BaseSettings) it.next();
			if (candidate != null && baseSettings.getClass().isAssignableFrom(candidate.getClass())) {
				existing = candidate;
				break;
			}
		}
		if (existing != null) {
			registry.remove(existing);
		}
		registry.add(baseSettings);
	}

	@Override
	public Object get() {
		// Kinds 8, 9 and 11 return j5.v values as they are, 10 narrows to int, and any other kind
		// reads Y5_2.v.
		int i = this.kind;
		if (i == 8) {
			List flags = MeasurementFlags.all;
			return j5.v.get().D();
		} else if (i == 9) {
			List flags = MeasurementFlags.all;
			return j5.v.get().k0();
		} else {
			if (i == 10) {
				List flags = MeasurementFlags.all;
				return (int) j5.v.get().r();
			}
			if (i == 11) {
				List flags = MeasurementFlags.all;
				return j5.v.get().d();
			}
			List flags = MeasurementFlags.all;
			return Y5_2.v.get().e();
		}
	}

	public static ArrayList createCodecConfigs(byte[] frameHeader) {
		// Bytes 10 and 11 hold a little-endian sample count taken at 48000 Hz. Example: 960
		// samples give 960 × 1e9 / 48000 = 20,000,000 ns.
		long blockSizeSamples = ((frameHeader[11] & 0xFF) << 8) | (frameHeader[10] & 0xFF);
		long blockSizeNs = (blockSizeSamples * 1000000000L) / 48000;

		// The list holds the header, the block length in ns and the fixed 80,000,000, both longs
		// as 8 bytes in native byte order.
		ArrayList initializationData = new ArrayList(3);
		initializationData.add(frameHeader);
		initializationData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(blockSizeNs).array());
		initializationData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80_000_000).array());

		return initializationData;
	}

	public static ArrayList<ResourcePack> findCassettePackages(Context context) {
		ArrayList<ResourcePack> result = new ArrayList<>();
		// Flag 8 is PackageManager.GET_PROVIDERS, which fills packageInfo.providers; without it,
		// no pack would be found.
		for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(8)) {
			// Both the package name and each provider authority must carry the pack prefix. A
			// provider that fails to read is logged and skipped.
			if (packageInfo != null && packageInfo.packageName != null && packageInfo.packageName.startsWith("com.syterel.casseoplayer.pack.") && packageInfo.providers != null) {
				for (ProviderInfo provider : packageInfo.providers) {
					if (provider != null && provider.authority != null
							&& provider.authority.startsWith("com.syterel.casseoplayer.pack.")) {
						ResourcePack pack = null;
						try {
							pack = StringResolver.readCassettePackage(context, provider.authority);
						} catch (Exception e) {
							ErrorLogger.DEFAULT.logError(e);
						}
						if (pack != null) {
							result.add(pack);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the first registered entry assignable to cls, or null when cls is not a BaseSettings
	 * type or nothing matches.
	 */
	public static Object findRegisteredInstance(Class cls) {
		BaseSettings found;
		if (BaseSettings.class.isAssignableFrom(cls)) {
			found = null;
			Iterator it = registry.iterator();
			while (true) {
				if (!it.hasNext()) {
					break;
				}
				BaseSettings candidate = (BaseSettings) it.next();
				if (candidate != null && cls.isAssignableFrom(candidate.getClass())) {
					found = candidate;
					break;
				}
			}
			if (found != null) {
				return cls.cast(found);
			}
		}
		return null;
	}

	public static int getThemeLayoutId() {
		if (SettingsPrefs.isPlaylistOnRight()) {
			return 2131493118;
		}
		return 2131493119;
	}

	/**
	 * The low two TOC bits give the frame count: 0 gives 1, 1 or 2 give 2, and 3 takes the low six
	 * bits of the second byte. Example: TOC 0x78 has config 15 and code 0, so 1 × 20000 µs.
	 */
	public static long computePacketDurationUs(byte toc, byte secondByte) {
		int unsignedToc = toc & 255;
		int frameCount;

		switch (unsignedToc & 3) {
			case 1:
			case 2:
				frameCount = 2;
				break;
			case 0:
				frameCount = 1;
				break;
			default:
				frameCount = secondByte & 63;
				break;
		}

		int config = unsignedToc >> 3;
		int durationMicros;

		if (config >= 16) {
			// Configs 16 and up give 2500 µs shifted by 0 to 3, so 2.5 to 20 ms.
			durationMicros = 2500 << (config & 3);
		} else if (config >= 12) {
			durationMicros = 10000 << (config & 1);
		} else {
			durationMicros = 10000 << (config & 3);
			// Size index 3 in these configs means 60 ms.
			if ((config & 3) == 3) {
				durationMicros = 60000;
			}
		}

		return (long) frameCount * durationMicros;
	}

	/**
	 * A null path gives null. Files above a quarter of the maximum heap are skipped; with a 512 MB
	 * heap the limit is 128 MB. Any Throwable, out-of-memory included, is logged and yields null.
	 */
	public static Mp3Metadata loadId3Tag(String filePath) {
		if (filePath == null) {
			return null;
		}

		Mp3Metadata metrics = null;
		try {
			long fileSize = new File(filePath).length();
			// Limit is a quarter of the maximum heap size.
			long maxAllowedBytes = Runtime.getRuntime().maxMemory() / 4;

			if (fileSize > maxAllowedBytes) {
				ErrorLogger.DEFAULT.logInfo("Skipping mp3agic for large file: %d bytes (limit %d)", fileSize, maxAllowedBytes);
				return null;
			}

			metrics = new Mp3Metadata(filePath);
		} catch (Throwable ex) {
			ErrorLogger.report(ex);
		}

		return metrics;
	}

	/**
	 * Every handler runs even if an earlier one throws. Each failure goes to the thread's uncaught
	 * handler, wrapped with the original suppressed, unless it is the original itself. The
	 * original then gets the context attached and is delivered last.
	 */
	public static final void handleCoroutineException(TaskContext coroutineContext, Throwable exception) {
		for (ExceptionHandler handler : HandlerRegistry.handlers) {
			try {
				handler.handleException(exception);
			} catch (Throwable e) {
				final Thread currentThread = Thread.currentThread();
				final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
				Throwable handlerException = exception == e ? exception : new RuntimeException("Exception while trying to handle coroutine exception", e);
				if (handlerException != exception) {
					ErrorChains.addSuppressed(handlerException, exception);
				}
				uncaughtExceptionHandler.uncaughtException(currentThread, handlerException);
			}
		}
		try {
			ErrorChains.addSuppressed(exception, new ContextException(coroutineContext));
		} catch (Throwable e) {
		}

		final Thread currentThread = Thread.currentThread();
		final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
		uncaughtExceptionHandler.uncaughtException(currentThread, exception);
	}

}
