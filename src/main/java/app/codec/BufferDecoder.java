/*
 * Parses a buffer laid out as two strings, two longs and a trailing byte payload, and wraps them
 * in a Metadata holding a single MessageEntry.
 */
package app.codec;

import buffers.InputBuffer;

import bytes.ByteReader;

import decoding.ByteBufferDecoder;

import java.nio.ByteBuffer;
import java.util.Arrays;

import media.Metadata;

public final class BufferDecoder extends ByteBufferDecoder {
    public BufferDecoder(int frameNum) {
        super(frameNum);
    }

    @Override
    public final Metadata decode(InputBuffer inputBuffer, ByteBuffer buffer) {
        ByteReader subsampleDataBitArray = new ByteReader(buffer.limit(), buffer.array());
        String codecId = subsampleDataBitArray.readString();
        // getClass() throws NullPointerException if readString returned null, so decoding stops
        // before any entry is built.
        codecId.getClass();
        String additionalId = subsampleDataBitArray.readString();
        additionalId.getClass();
        long startTimecodeMs = subsampleDataBitArray.readLong();
        long endTimecodeMs = subsampleDataBitArray.readLong();
        // The bytes from the reader's position after the two longs up to the limit become the
        // entry's data. An empty tail gives an empty array.
        byte[] data = Arrays.copyOfRange(
                subsampleDataBitArray.data, subsampleDataBitArray.position, subsampleDataBitArray.limit
        );
        return new Metadata(new Metadata.Entry[]{new MessageEntry(codecId, additionalId, startTimecodeMs, endTimecodeMs, data)});
    }
}
