/*
 * Converts a ToneControl tone sequence into a two-track MIDI file and hands that file to the
 * native player. setSequence checks the byte sequence in a first pass and sizes the output buffer
 * from the event count. A second pass writes a header, a tempo-only track and a note track through
 * the write helpers, following PLAY_BLOCK jumps with a stack of return positions, and saves the
 * result with writeStreamToFile. doRealize reads the whole source and passes it to setSequence, so
 * the file exists before doStart plays it. The static playTone and stopTone skip sequences and
 * drive the synthesizer directly.
 */
package com.sonyericsson.mmedia;

import com.sonyericsson.DebugManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;

/**
 * Tone sequence player.
 * 
 * A ToneControl tone sequence is converted into a MIDI file, which is then
 * played by the native player. The sequence is made of two-byte events:
 *         VERSION                    -2      // 0xFE, followed by 1
 *         TEMPO                      -3      // 0xFD
 *         RESOLUTION                 -4      // 0xFC
 *         BLOCK_START                -5      // 0xFB
 *         BLOCK_END                  -6      // 0xFA
 *         PLAY_BLOCK                 -7      // 0xF9
 *         SET_VOLUME                 -8      // 0xF8
 *         REPEAT                     -9      // 0xF7
 *         SILENCE                    -1      // 0xFF
 *         NOTE                        _      // 0-127 midi note number
 */
final public class TonePlayer
    extends AC_ServerPlayer implements ToneControl
{

    /**
     * Tone Channel
     */
    private static final byte TONE_CHANNEL = 0;

    /**
     * Output buffer that holds the MIDI file while setSequence builds it; it is null outside that
     * call.
     */
    private byte[] toneSeq = null;

    /**
     * Header template copied by writeMThdHeader, whose last byte is overwritten with the sequence
     * resolution.
     */
    private static final byte[] MThd = 
    {0x4d, 0x54, 0x68, 0x64, 0, 0, 0, 0x6, 0, 1, 0, 2, 0, 0x24};

    private static final byte[] MTrk = {0x4d, 0x54, 0x72, 0x6b};

    /**
     * All-zero length placeholder; updateLengthInMTrkHeader overwrites it once the track's size is
     * known.
     */
    private static final byte[] SizeOfMTrk = {0, 0, 0, 0};

    /**
     * Zero delta time followed by the end-of-track meta event, closing each of the two tracks.
     */
    private static final byte[] EndOfMTrk = {0, (byte) 0xFF, 0x2F, 0x00};

    /**
     * Bytes written by writeDefaultInstrumentProgram: delta, status and program number.
     */
    private static final int sizeOfProgramEvent = 3;

    /**
     * Bytes written by writeTempoEvent: delta, 0xFF, type, length and a three-byte tempo.
     */
    private static final int sizeOfTempoEvent = 7;

    /**
     * Sequence length in microseconds computed by setSequence; zero means unknown to
     * doGetDuration.
     */
    private long totalDuration = 0;

    /**
     * Play File with Stop Time
     * 
     * @param playerID -
     *            the ID of this player
     * @param filename -
     *            the file to player
     * @param audioType -
     *            type of audio (Tone, Midi etc.)
     * @param volume -
     *            volume
     * @param stopTime -
     *            stop time
     */
    private static native void nativePlayFile(int playerID,
            String filename,
            int audioType,
            int volume,
            int stopTime);

    /**
     * Write a single MIDI event
     * 
     * @param note -
     *            the note
     * @param duration -
     *            the duration
     * @param volume -
     *            the volume
     */
    private static native void nativeWriteMidiEvent(int note,
            int duration,
            int volume);

    /**
     * Whether the MIDI synthesizer is free.
     * 
     * @return - a boolean that indicates whether the MIDI synthesizer is free.
     */
    private static native boolean nativeIsMidiSynthFree();

    /**
     * Stops playing a tone.
     */
    private static native void nativeStopTone();

    protected int getAudioType()
    {
        return AUDIO_TYPE_MIDI;
    }

    protected String getFileExt()
    {
        return ("mid");
    }

    public String getContentType()
    {
        chkClosed(true);
        return "audio/x-tone-seq";
    }

    protected void doRealize() throws MediaException
    {

        if (DebugManager.debug)
            System.out.println(" In doPrefetch() of Tone Player, source ="
                    + source);

        // With no source there is nothing to convert, and no file is written, so doStart later
        // plays nothing.
        if (source == null)
        {
            return;
        }

        int chunksize = 128;

        byte[] chunk = new byte[chunksize];

        byte[] seqs = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(chunksize);

        try
        {
            source.start();

            int read;

            // The whole stream is buffered in 128-byte chunks, since setSequence needs the
            // complete sequence at once.
            while ((read = stream.read(chunk, 0, chunksize)) != -1)
            {
                baos.write(chunk, 0, read);
            }

            seqs = baos.toByteArray();

            baos.close();

            chunk = null;

        }
        catch (IOException ex)
        {
            // Only read failures become MediaException; an IllegalArgumentException from
            // setSequence for a malformed sequence passes through unchanged.
            throw new MediaException("fail to read from source");
        }

        setSequence(seqs);

        baos = null;

        seqs = null;

        System.gc();

    }

    protected Control doGetControl(String type)
    {

        // Any name in the standard control package ending in ToneControl returns this player,
        // which implements the interface itself.
        if (type.startsWith("javax.microedition.media.control.")
                && type.endsWith("ToneControl"))
        {
            return this;
        }

        else
        {
            return super.doGetControl(type);
        }
    }

    protected boolean doStart()
    {
        // tempStorageFileName stays null when setSequence found no playable events, so start
        // succeeds silently without calling the native player.
        if (tempStorageFileName == null)
        {
            return true;
        }

        if (tempStorageFileName != null)
        {

            nativePlayFile(pID, tempStorageFileName, getAudioType(),
                    getVolumeForNativePlayer(), getStopTimeForNativePlayer());
        }

        return true;

    }

    protected long doGetDuration()
    {

        // Zero means no sequence has been converted, or it had no playable length.
        if (totalDuration != 0)
        {
            return totalDuration;
        }

        return DURATION_UNKNOWN;
    }

    public void setSequence(byte[] sequence)
    {

        // The MIDI file must be rewritten before prefetch, so later changes are refused.
        if (getState() >= PREFETCHED)
            throw new IllegalStateException(
                    "cannot set seq when player is in PREFECTCHED or STARTED state");

        toneSeq = null;

        int tempo = 120;

        int resolution;

        // Default MIDI velocity of 127, the top of the range that SET_VOLUME values from 0 to 100
        // are scaled into.
        int volume = 127; // volume 100 as a MIDI velocity, scaled as SET_VOLUME is

        int p = 0;

        int numOfRepeatBlocks = 0;

        // Defaults used when the sequence has no RESOLUTION or TEMPO event.
        resolution = 64;

        int startOfTrack = 0;

        try
        {
            // Used only in the second pass: each PLAY_BLOCK pushes its own position, and the
            // matching BLOCK_END pops it to resume after the call.
            Stack returnPositions = new Stack();

            // Byte length each finished block adds to the output, keyed by block number; it is
            // filled only at BLOCK_END, so a block cannot play itself or a later block.
            Hashtable blockLengths = new Hashtable();

            // Position of each block's BLOCK_START event, keyed by block number; a redefined
            // number overwrites the entry.
            Hashtable blockStarts = new Hashtable();

            // start of the block each PLAY_BLOCK event refers to, keyed by
            // the position of the PLAY_BLOCK event
            Hashtable targets = new Hashtable();

            int blockStart = 0;

            boolean inBlock = false;

            // len counts event bytes that will actually be played, with played blocks expanded
            // inline, and startseq skips the two VERSION bytes.
            int blockNumber = 0, blockLength = 0, startseq = 2, len = 0, playedLength = 0;

            // A null or too-short array throws here and is rethrown below as
            // IllegalArgumentException.
            if (sequence[0] != VERSION || sequence[1] != 1)
            {
                reportErr(6);
            }

            if (sequence[startseq] == TEMPO)
            {

                if (sequence[startseq + 1] < 5)
                {
                    reportErr(5);
                }

                // The tempo byte is multiplied by 4 to get beats per minute, e.g. 30 gives 120.
                tempo = (sequence[startseq + 1] & 0x7F) << 2;

                startseq += 2;
            }

            if (sequence[startseq] == RESOLUTION)
            {

                // Bytes are signed, so this rejects values of 0x80 and above as well as zero.
                if (sequence[startseq + 1] <= 0)
                {
                    reportErr(8);
                }

                resolution = sequence[startseq + 1];

                startseq += 2;
            }

            for (int i = startseq; i < sequence.length; i += 2)
            {

                byte note = sequence[i];

                // Values below REPEAT are not event codes, and notes or SILENCE need a positive
                // duration byte.
                if (note < REPEAT
                        || ((note >= 0 || note == SILENCE) && sequence[i + 1] <= 0))
                {
                    reportErr(4);
                }

                switch (note)
                {

                case BLOCK_END:
                    if (inBlock == true)
                    {
                        // The block number must match the open BLOCK_START; blocks cannot nest.
                        if (sequence[i + 1] == blockNumber)
                        {
                            inBlock = false;

                            blockLengths.put(new Integer(blockNumber), new Integer(
                                    blockLength));

                            blockStarts.put(new Integer(blockNumber), new Integer(
                                    blockStart));

                        }
                        else
                        {
                            reportErr(1);
                        }
                    }
                    else
                    {
                        reportErr(1);
                    }
                    break;
                case PLAY_BLOCK:

                    if (blockLengths.get(new Integer(sequence[i + 1])) == null)
                    {

                        reportErr(2);
                    }
                    // A call inside a block counts toward that block's length, so blocks can play
                    // earlier blocks and the sizes add up.
                    playedLength = ((Integer) blockLengths
                            .get(new Integer(sequence[i + 1]))).intValue();
                    targets.put(new Integer(i), blockStarts.get(new Integer(
                            sequence[i + 1])));
                    if (inBlock == true)
                    {
                        blockLength += playedLength;
                    }
                    else
                    {
                        len += playedLength;
                    }
                    break;
                case SET_VOLUME:

                    if (sequence[i + 1] < 0 || sequence[i + 1] > 100)
                    {
                        reportErr(10);
                    }
                    break;
                case BLOCK_START:
                    if (inBlock == true)
                    {
                        reportErr(3);
                    }
                    if (sequence[i + 1] < 0)
                    {
                        reportErr(7);
                    }
                    blockNumber = sequence[i + 1];
                    inBlock = true;
                    blockStart = i;
                    blockLength = 0;
                    break;
                case REPEAT:

                    // Each REPEAT reserves two extra output bytes, since a multiplied duration can
                    // need a longer delta-time field.
                    numOfRepeatBlocks++;

                    if (sequence[i + 1] < 2)
                    {
                        reportErr(9);
                    }

                    // Checks the event after REPEAT is a note or SILENCE, the only events that use
                    // the multiplier.
                    note = sequence[i + 2];

                    if ((note != SILENCE) && (note < 0))
                    {
                        reportErr(11);
                    }
                    // The REPEAT pair is counted like a note, so it also reserves a full note slot
                    // in the buffer estimate.
                    if (inBlock == true)
                    {
                        blockLength += 2;
                    }
                    else
                    {
                        len += 2;
                    }
                    break;
                // These header events are only allowed at the start of the sequence, which has
                // already been consumed.
                case RESOLUTION:
                case TEMPO:
                case VERSION:
                    reportErr(12);
                    break;
                default:
                    if (inBlock == true)
                    {
                        blockLength += 2;
                    }
                    else
                    {
                        len += 2;
                    }
                } // end switch

            }// end for

            // A block still open at the end has no BLOCK_END.
            if (inBlock != false)
            {
                reportErr(1);
            }

            if (DebugManager.debug)
                System.out.println(" Done parsing the tone sequence, Length = "
                        + len);

            // No notes or rests to play: return without creating a file, leaving the duration as
            // before.
            if (len <= 0)
            {
                return;
            }
            else
            {
                // up to 9 bytes per note or rest, plus room for the longer
                // durations after a REPEAT
                len = numOfRepeatBlocks * 2 + (len >> 1) * 9;

            }

            if (DebugManager.debug)
                System.out.println(" Done parsing the tone sequence, Length = "
                        + len);

            // Room for the header, two track headers, two length fields, two end-of-track events,
            // the program change, the tempo event and the note data.
            toneSeq = new byte[MThd.length + 2 * MTrk.length + 2
                    * SizeOfMTrk.length + 2 * EndOfMTrk.length + sizeOfProgramEvent
                    + sizeOfTempoEvent + len];

            p = writeMThdHeader(toneSeq, (byte) resolution);

            startOfTrack = p;

            // The first track holds only the tempo event and is closed and sized before the note
            // track starts.
            p += writeMTrkHeader(toneSeq, p);

            p += writeTempoEvent(toneSeq, tempo, p);

            p += writeTrkEnd(toneSeq, p);

            // For this track p - startOfTrack is 8 + 7 + 4 = 19, so 11 is stored as its data
            // length.
            updateLengthInMTrkHeader(toneSeq, p - startOfTrack, startOfTrack);

            startOfTrack = p;

            p += writeMTrkHeader(toneSeq, p);

            p += writeDefaultInstrumentProgram(toneSeq, p);

            if (DebugManager.debug)
                System.out.println("After write headers, index = " + p);

            // Second pass: write the MIDI events, starting again at startseq.
            // returnPositions holds the positions to return to after a played block.
            int mul = 1, duration = 0;

            totalDuration = 0;

            for (int i = startseq; i < sequence.length; i += 2)
            {

                byte note = sequence[i];

                switch (note)
                {
                case BLOCK_END:
                    // the loop step moves past the PLAY_BLOCK event
                    i = ((Integer) returnPositions.pop()).intValue();
                    break;
                case PLAY_BLOCK:
                    returnPositions.push(new Integer(i));
                    // the loop step moves past the BLOCK_START event
                    i = ((Integer) targets.get(new Integer(i))).intValue();
                    break;
                case SET_VOLUME:
                    // Maps 0..100 to MIDI velocity 0..127, e.g. 50 gives 50 * 127 / 100 = 63.
                    volume = ((sequence[i + 1] & 0x7F));
                    volume = volume * 127 / 100;
                    break;
                case BLOCK_START:
                    // block definitions are skipped; they play only through
                    // PLAY_BLOCK
                    do
                    {
                        i += 2;
                    }
                    while (sequence[i] != BLOCK_END);
                    break;
                case REPEAT:
                    // The multiplier stays in effect only until the next note or SILENCE, which
                    // reset it to 1.
                    mul = sequence[i + 1];
                    break;
                case SILENCE:
                    // Durations are stored as ticks equal to four times the duration byte; a
                    // SILENCE writes a zero-velocity C4 pair so that only time advances.
                    duration = (sequence[i + 1] & 0x7F) << 2;
                    totalDuration += duration * mul;
                    duration *= mul;

                    p += writeNoteOnOffPair(toneSeq, p, C4, duration,
                            (byte) 0);

                    if (DebugManager.debug)
                        System.out.println("After Silence, index = " + p);

                    mul = 1;

                    break;
                default:
                    duration = (sequence[i + 1] & 0x7F) << 2;
                    totalDuration += duration * mul;
                    duration *= mul;

                    p += writeNoteOnOffPair(toneSeq, p, sequence[i],
                            duration, (byte) volume);

                    if (DebugManager.debug)
                        System.out.println("After write Note, index = " + p);

                    mul = 1;

                    break;
                }
            }

            p += writeTrkEnd(toneSeq, p);

            updateLengthInMTrkHeader(toneSeq, p - startOfTrack, startOfTrack);

            // Converts ticks to microseconds as ticks / resolution quarter notes at 60,000,000 /
            // tempo each, e.g. 64 ticks at resolution 64 and tempo 120 gives 500,000.
            totalDuration = (totalDuration * 60 * 1000 * 1000)
                    / (tempo * resolution);

            if (DebugManager.debug)
                System.out.println("calling tone seq, Length = " + p);

            // Only the p bytes written are saved; the buffer is usually larger than needed.
            writeStreamToFile(toneSeq, p, getFileExt());

            toneSeq = null;
            
            sendEvent(PlayerListener.DURATION_UPDATED, new Long(this.getDuration()));

        }
        catch (IllegalArgumentException ex)
        {
            if (DebugManager.debug)
            {
                System.out.println("ex =" + ex.getMessage());
                ex.printStackTrace();
            }

            throw ex;
        }

        catch (IOException ex)
        {
            System.out.println("IOException " + ex);
            // Every other failure, including index errors from a truncated sequence, reaches the
            // caller as IllegalArgumentException.
            throw new IllegalArgumentException(ex.getMessage());
        }

        catch (Exception ex)
        {
            if (DebugManager.debug)

                ex.printStackTrace();

            throw new IllegalArgumentException(ex.getMessage());
        }

    }

    private void reportErr(int code)
    {
        // Always throws, so code after a reportErr call runs only for valid input.
        throw new IllegalArgumentException("bad tone param: err code " + code);
    }

    /**
     * This function plays one note, waiting until the MIDI synthesizer is free.
     * 
     * @param note -
     *            Note Number (0-127)
     * @param durationInMilliSeconds -
     *            Duration in MilliSeconds
     * @param volume -
     *            Note volume (0-100)
     */
    public static void playTone(int note, int durationInMilliSeconds,
            int volume) throws MediaException
    {

        // Notes must be valid MIDI numbers and durations positive, while volume is clamped into
        // 0..100 instead of rejected.
        if ((note < 0 || note > 127)
                || durationInMilliSeconds <= 0)
        {
            throw new IllegalArgumentException("bad param");
        }

        if (volume < 0)
        {
            volume = 0;
        }
        else if (volume > 100)
        {
            volume = 100;
        }

        // Polls every 100 ms until the synthesizer is free; the loop has no timeout and ignores
        // interrupts.
        while (true)
        {

            boolean synthFree = nativeIsMidiSynthFree();

            if (synthFree)
            {
                break;
            }
            else
            {
                try
                {
                    Thread.currentThread().sleep(100);
                }
                catch (InterruptedException e)
                {
                    // keep waiting
                }
            }
        }

        nativeWriteMidiEvent(note, durationInMilliSeconds, volume);
    }

    /**
     * Stops playing a tone.
     */
    public static void stopTone()
    {
        nativeStopTone();
    }

    private static int writeMThdHeader(byte[] destination, byte resolution)
    {

        for (int j = 0; j < MThd.length; j++)
        {
            destination[j] = MThd[j];
        }
        // The resolution is written as the low byte of the header's final field, which gives ticks
        // per quarter note.
        destination[MThd.length - 1] = resolution;
        return MThd.length;
    }

    private static int writeMTrkHeader(byte[] destination, int startIndex)
    {

        for (int j = 0; j < MTrk.length; j++)
        {
            destination[startIndex + j] = MTrk[j];
        }

        for (int j = 0; j < SizeOfMTrk.length; j++)
        {
            destination[startIndex + j + MTrk.length] = SizeOfMTrk[j];
        }

        return MTrk.length + SizeOfMTrk.length;
    }

    private static int writeTrkEnd(byte[] destination, int startIndex)
    {
        for (int j = 0; j < EndOfMTrk.length; j++)
        {
            destination[startIndex + j] = EndOfMTrk[j];
        }
        return EndOfMTrk.length;
    }

    private static int writeDefaultInstrumentProgram(byte[] destination,
            int startIndex)
    {
        destination[startIndex++] = 0;
        destination[startIndex++] = (byte) 0xc0;
        // Program change on channel 0 sent before any note.
        destination[startIndex++] = 80;
        return sizeOfProgramEvent;
    }

    private static int writeTempoEvent(byte[] destination, int tempo,
            int startIndex)
    {
        // Microseconds per quarter note, written big-endian in three bytes, e.g. 120 gives
        // 500,000.
        int tempoInMicroSecondsPerQuarterNote = 60000000 / tempo;

        // Writing in this order: deltaTime, 0xFF,
        // MetaEventType(0x51), Length of Tempo --> 0X03
        // through tempo

        destination[startIndex++] = 0;

        destination[startIndex++] = (byte) 0xFF;

        destination[startIndex++] = 0x51;

        destination[startIndex++] = 3;

        destination[startIndex++] = (byte) (tempoInMicroSecondsPerQuarterNote >>> 16);

        destination[startIndex++] = (byte) (tempoInMicroSecondsPerQuarterNote >>> 8);

        destination[startIndex++] = (byte) (tempoInMicroSecondsPerQuarterNote);

        return sizeOfTempoEvent;
    }

    private static void updateLengthInMTrkHeader(byte[] destination,
            int length, int startOfTrack)
    {
        if (DebugManager.debug)
            System.out
                    .println("Update length in Trk header, lenghth = " + length);

        // The stored length leaves out the track's own eight header bytes.
        int lengthOfMTrk = length - MTrk.length - SizeOfMTrk.length;

        if (DebugManager.debug)
        {
            System.out
                    .println("Update length in Trk header, lenghth = " + length);
            System.out.println("Update length in Trk header, lengthOfMTrk = "
                    + lengthOfMTrk + " StartOfTrack = " + startOfTrack);
        }

        int offset = startOfTrack + MTrk.length;

        // Writes the length big-endian, filling the last byte first and shifting 8 bits each step.
        for (int j = offset + SizeOfMTrk.length - 1; j >= offset; j--)
        {
            destination[j] = (byte) lengthOfMTrk;
            lengthOfMTrk >>= 8;
        }

    }

    /**
     * Writes a Note On Event followed by a Note Off event pair that amount to a
     * note of a particular duration in MIDI ticks.
     * 
     * @param note -
     *            Midi note value. 0-127
     * @param duration -
     *            Duration for the note.
     * @param volume -
     *            Volume for note On event.
     */
    private static int writeNoteOnOffPair(byte[] destination, int startIndex,
            byte note, int duration, byte volume)
    {
        if (DebugManager.debug)
        {
            System.out
                    .println("In Write Note, startIndex = " + startIndex
                            + "note = " + note + "duration =" + duration);
        }

        int length = 0;

        // The note starts with zero delta, and the delta before the closing event carries the
        // whole duration.
        destination[startIndex++] = 0;

        destination[startIndex++] = (byte) (0x90 | TONE_CHANNEL);

        destination[startIndex++] = note;

        destination[startIndex++] = volume;

        length = writeVarLen(destination, startIndex, duration);

        startIndex += length;

        // A note-on with velocity 0 acts as note-off, so the running status byte is repeated
        // rather than using 0x80.
        destination[startIndex++] = (byte) (0x90 | TONE_CHANNEL);

        destination[startIndex++] = note;
        destination[startIndex++] = 0;

        return 7 + length; // note on: delta, status, note, velocity = 4;
        // note off: status, note, velocity = 3

    }

    /**
     * Writes the VariableLength value into the byte array.
     * 
     * @param destination
     * @param startIndex
     * @param duration
     * @return - length of data written for the Variable Length quantity
     */
    private static int writeVarLen(byte[] destination, int startIndex,
            int duration)
    {
        int buffer = duration & 0x7f;
        int length = 0;

        // Collects 7-bit groups with the low group in the lowest byte and a continuation bit 0x80
        // on the higher groups, e.g. 200 becomes 0x4881.
        while ((duration >>>= 7) > 0)
        {
            buffer <<= 8;
            buffer |= duration & 0x7f | 0x80;
        }

        // Emits bytes from the low end while the continuation bit is set, so 0x4881 is written as
        // 0x81 then 0x48, two bytes.
        for (;;)
        {
            length++;
            destination[startIndex++] = (byte) buffer;

            if ((buffer & 0x80) > 0)
            {
                buffer >>>= 8;
                continue;
            }
            else
            {
                break;
            }
        }
        return length;
    }

}
