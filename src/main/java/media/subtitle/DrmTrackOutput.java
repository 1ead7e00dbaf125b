/*
 * Sits between an extractor and a downstream track output. When the factory supports the incoming
 * format, c creates a parser and announces a cues format downstream. Sample bytes written through
 * d, e, f or b then pile up in a growable byte array. Each call to a hands one sample's bytes to
 * the parser, together with a TrackMatch built from the sample's time and flags. When no parser
 * exists, every call is forwarded unchanged.
 */
package media.subtitle;

import F0.L_2;

import java.io.EOFException;
import java.io.IOException;
import java.util.Objects;

import l0.t_2;

import o0.B_2;
import o0.u_2;

// Passes samples straight to a downstream {@link L_2} unless a parser is available for the format;
// in that case the samples are buffered, parsed into cues, and a cues format is announced downstream.
public final class DrmTrackOutput implements L_2 {

    public final L_2 downstream;
    public final DetailsParser.ParserFactory sessionManager;
    /**
     * Last format received; an equal format keeps the current parser and its buffered bytes.
     */
    public l0.m_2 format;
    public DetailsParser drmSession;

    // These fields should only be modified if drmSession is not null.
    public final u_2 scratch;
    /**
     * Bytes from bufferStart up to bufferEnd have been written but not yet committed by a; bytes
     * before bufferStart are already parsed.
     */
    public byte[] buffer;
    public int bufferStart;
    public int bufferEnd;

    public DrmTrackOutput(L_2 downstream, DetailsParser.ParserFactory sessionManager) {
        this.downstream = downstream;
        this.sessionManager = sessionManager;
        bufferStart = 0;
        bufferEnd = 0;
        buffer = B_2.f;
        scratch = new u_2();
    }

    @Override
    public void c(l0.m_2 format) {
        Objects.requireNonNull(format.m);
        B2.u_2.e(t_2.e(format.m) == 3);
        if (!format.equals(this.format)) {
            this.format = format;
            drmSession = sessionManager.supportsFormat(format) ? sessionManager.create(format) : null;
        }
        if (drmSession == null) {
            downstream.c(format);
            return;
        }
        // On the parsing path, downstream gets a copy of the format with the cues MIME type, the
        // original MIME type in field i, q set to Long.MAX_VALUE and F taken from the factory.
        l0.m_2.a_2 formatBuilder = format.a();
        formatBuilder.l = t_2.i("application/x-media3-cues");
        formatBuilder.i = format.m;
        formatBuilder.q = Long.MAX_VALUE;
        formatBuilder.F = sessionManager.getOutputBehavior(format);
        downstream.c(new l0.m_2(formatBuilder));
    }

    @Override
    public void d(int sampleSize, u_2 fragment) {
        e(fragment, sampleSize, 0);
    }

    @Override
    public void e(u_2 fragment, int size, int sampleDataPart) {
        if (drmSession == null) {
            downstream.e(fragment, size, sampleDataPart);
            return;
        }
        // Room is reserved first so that the copy into buffer at bufferEnd cannot overrun.
        reserveSpace(size);
        fragment.e(buffer, bufferEnd, size);
        bufferEnd += size;
    }

    @Override
    public int f(
            l0.h_2 input, int length, boolean allowEndOfInput) throws IOException {
        if (drmSession == null) {
            return downstream.f(input, length, allowEndOfInput);
        }

        reserveSpace(length);
        int bytesFilled = input.m(buffer, bufferEnd, length);
        // A result of -1 marks end of input; it ends the read only when the caller allows that,
        // and otherwise raises EOFException.
        if (bytesFilled == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        bufferEnd += bytesFilled;
        return bytesFilled;
    }

    @Override
    public int b(
            l0.h_2 input, int length, boolean allowEndOfInput) throws IOException {
        return f(input, length, allowEndOfInput);
    }

    @Override
    public void a(
            long timeUs,
            int flags,
            int size,
            int offset,
            L_2.a_2 cryptoData) {
        if (drmSession == null) {
            downstream.a(timeUs, flags, size, offset, cryptoData);
            return;
        }

        B2.u_2.d("DRM on subtitles is not supported", cryptoData == null);
        // The offset includes appended input buffer, and shouldn't be part of the sample data, so we
        // adjust start index by offset instead.
        int sampleStart = bufferEnd - offset - size;
        drmSession.parse(
                buffer, sampleStart, size, DetailsParser.OutputFlags.DEFAULT, new TrackMatch(this, timeUs, flags));
        bufferStart = sampleStart + size;
        // Once everything is consumed, both indices return to 0, so later writes start at the
        // front and need no compaction.
        if (bufferStart == bufferEnd) {
            bufferStart = 0;
            bufferEnd = 0;
        }
    }

    /**
     * Makes room for extraCapacity bytes after bufferEnd by moving the unconsumed bytes to the
     * front, and allocates a larger array only when the current one is too small. Example: length
     * 10, start 4, end 8, extra 5 gives tail room 2 and size 4, so newCapacity is max(8, 9) = 9;
     * that fits, so the same array is compacted and 6 bytes are left free.
     */
    public void reserveSpace(int extraCapacity) {
        int capacity = buffer.length;
        if (capacity - bufferEnd >= extraCapacity) {
            return;
        }

        int bufferSize = bufferEnd - bufferStart;
        int newCapacity = Math.max(bufferSize * 2, bufferSize + extraCapacity);
        byte[] newBuffer = newCapacity > capacity ? new byte[newCapacity] : buffer;
        System.arraycopy(buffer, bufferStart, newBuffer, /* destPos= */ 0, bufferSize);
        bufferStart = 0;
        bufferEnd = bufferSize;
        buffer = newBuffer;
    }
}
