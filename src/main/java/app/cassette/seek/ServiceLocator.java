package app.cassette.seek;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import app.settings.SettingsPrefs;
import com.mpatric.mp3agic.Mp3File;
import logging.ErrorLogger;
import packs.ResourcePack;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registry of the app's service objects, looked up by class; the other static members handle
 * pack discovery, tag reading, the library list layout and Opus header and packet timing.
 */
public final class ServiceLocator {

	public static ArrayList registry = new ArrayList();

	/**
	 * Removes the first registered entry whose class is the given object's class or a subclass of
	 * it, then appends the new one at the end. A null argument throws at getClass().
	 */
	public static void register(Object service) {
		ArrayList entries = registry;
		service.getClass();
		Object existing = null;
		Iterator it = entries.iterator();
		while (true) {
			if (!it.hasNext()) {
				break;
			}
			Object candidate = it.next();
			if (candidate != null && service.getClass().isAssignableFrom(candidate.getClass())) {
				existing = candidate;
				break;
			}
		}
		if (existing != null) {
			registry.remove(existing);
		}
		registry.add(service);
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
							ErrorLogger.log(e);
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
	 * Returns the first registered entry assignable to cls, or null when nothing matches.
	 */
	public static <T> T get(Class<T> cls) {
		Iterator it = registry.iterator();
		while (it.hasNext()) {
			Object candidate = it.next();
			if (candidate != null && cls.isAssignableFrom(candidate.getClass())) {
				return cls.cast(candidate);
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
	public static Mp3File loadId3Tag(String filePath) {
		if (filePath == null) {
			return null;
		}

		Mp3File metrics = null;
		try {
			long fileSize = new File(filePath).length();
			// Limit is a quarter of the maximum heap size.
			long maxAllowedBytes = Runtime.getRuntime().maxMemory() / 4;

			if (fileSize > maxAllowedBytes) {
				ErrorLogger.log("Skipping mp3agic for large file: %d bytes (limit %d)", fileSize, maxAllowedBytes);
				return null;
			}

			metrics = new Mp3File(filePath);
		} catch (Throwable ex) {
			ErrorLogger.log(ex);
		}

		return metrics;
	}

}
