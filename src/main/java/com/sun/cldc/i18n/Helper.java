/*
 * Converts between bytes and characters by loading a converter class for the requested encoding at
 * runtime. An encoding name is normalized and then becomes a class name of the form
 * "com.sun.cldc.i18n.j2me.<NAME>_Reader" or "_Writer", which is loaded and instantiated by
 * reflection. The stream methods return a new, opened converter on each call. The array methods
 * reuse one cached reader and one cached writer, keyed by the last encoding string passed in.
 * Methods without an encoding argument use a shared default taken from the microedition.encoding
 * system property.
 */
package com.sun.cldc.i18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public
class Helper {

    /**
     * Shared default encoding name; the stream factories can overwrite it with ISO8859_1, and that
     * change stays in effect for all later default-encoding calls.
     */
    private static String defaultEncoding;

    static {
        defaultEncoding =
	    System.getProperty("microedition.encoding");

	// When the property is absent, Latin-1 is used.
	if (defaultEncoding == null)
	    defaultEncoding = "ISO-8859-1";
    }

    public static
    Reader getStreamReader(InputStream is) {
	try {
	    return getStreamReader(is, defaultEncoding);
	} catch (UnsupportedEncodingException x) {
	    // fall-through
	}

	// the properties said use ISO-8859-1 as our default
	// encoding, but we don't have such a convertor. So
	// use ISO8859_1 instead.
	try {
	    // Retry with the internal Latin-1 name and keep it as the new default, so later calls go
	    // straight to it.
	    defaultEncoding = "ISO8859_1";
	    return getStreamReader(is, defaultEncoding);
	} catch (UnsupportedEncodingException x) {
	    throw new RuntimeException("Missing default encoding " +
		defaultEncoding);
	}
    }

    public static
    Reader getStreamReader(InputStream is, String name)
    	throws UnsupportedEncodingException {

	if (is == null || name == null)
	    throw new NullPointerException();

	// A new converter instance is created on every call, so the returned reader is never the
	// cached one used by byteToCharArray.
	StreamReader fr = getStreamReaderPrim(name);
	return fr.open(is, name);
    }

    private static
    StreamReader getStreamReaderPrim(String name)
    	throws UnsupportedEncodingException {

	if (name == null)
	    throw new NullPointerException();
	// For example, "utf-8" normalizes to "UTF_8", giving the class
	// com.sun.cldc.i18n.j2me.UTF_8_Reader.
	name = internalNameForEncoding(name);

	try {
	    String className = "com.sun.cldc.i18n.j2me." + name + "_Reader";
	    Class clazz = Class.forName(className);
	    return (StreamReader)clazz.newInstance();
	} catch (java.lang.ClassNotFoundException x) {
	    // A missing converter class is reported as the checked UnsupportedEncodingException that
	    // callers expect; every other reflection failure becomes unchecked.
	    throw new UnsupportedEncodingException("Encoding " +
	    	name + " not found");
	} catch (java.lang.InstantiationException x) {
	    throw new RuntimeException("InstantiationException " +
		x.getMessage());
	} catch (java.lang.IllegalAccessException x) {
	    throw new RuntimeException("IllegalAccessException " +
		x.getMessage());
	} catch (java.lang.ClassCastException x) {
	    throw new RuntimeException("ClassCastException " +
		x.getMessage());
	}
    }

    public static
    Writer getStreamWriter(OutputStream os) {
	try {
	    return getStreamWriter(os, defaultEncoding);
	} catch (UnsupportedEncodingException x) {
	    // fall-through
	}

	// the properties said use ISO-8859-1 as our default
	// encoding, but we don't have such a convertor. So
	// use ISO8859_1 instead.
	try {
	    defaultEncoding = "ISO8859_1";
	    return getStreamWriter(os, defaultEncoding);
	} catch (UnsupportedEncodingException x) {
	    throw new RuntimeException("Missing default encoding " +
		defaultEncoding);
	}
    }

    public static
    Writer getStreamWriter(OutputStream os, String name)
    	throws UnsupportedEncodingException {

	if (os == null || name == null)
	    throw new NullPointerException();

	StreamWriter sw = getStreamWriterPrim(name);
	return sw.open(os, name);
    }

    private static
    StreamWriter getStreamWriterPrim(String name)
    	throws UnsupportedEncodingException {

	if (name == null)
	    throw new NullPointerException();
	name = internalNameForEncoding(name);

	try {
	    String className = "com.sun.cldc.i18n.j2me." + name + "_Writer";
	    Class clazz = Class.forName(className);
	    return (StreamWriter)clazz.newInstance();
	} catch (java.lang.ClassNotFoundException x) {
	    throw new UnsupportedEncodingException("Encoding " +
	    	name + " not found");
	} catch (java.lang.InstantiationException x) {
	    throw new RuntimeException("InstantiationException " +
		x.getMessage());
	} catch (java.lang.IllegalAccessException x) {
	    throw new RuntimeException("IllegalAccessException " +
		x.getMessage());
	} catch (java.lang.ClassCastException x) {
	    throw new RuntimeException("ClassCastException " +
		x.getMessage());
	}
    }

    public static
    char[] byteToCharArray(byte[] data, int off, int len) {
	try {
	    return byteToCharArray(data, off, len, defaultEncoding);
	} catch (UnsupportedEncodingException x) {
	    throw new RuntimeException("Missing default encoding " +
		defaultEncoding);
	}
    }

    public static
    byte[] charToByteArray(char[] data, int off, int len) {
	try {
	    return charToByteArray(data, off, len, defaultEncoding);
	} catch (UnsupportedEncodingException x) {
	    throw new RuntimeException("Missing default encoding " +
		defaultEncoding);
	}
    }

    // converter cached for the last encoding used
    private static StreamReader lastReader;
    /**
     * Compared with equals on the raw argument, so "utf-8" and "UTF-8" each cause a fresh lookup
     * even though both resolve to the same class.
     */
    private static String lastReaderEncoding;

    /**
     * Synchronized because the cached converter holds per-conversion state and is shared by all
     * callers.
     */
    public static synchronized
    char[] byteToCharArray(byte[] buffer, int offset, int length,
			   String enc)
	    throws UnsupportedEncodingException {
	if (offset < 0) {
	    throw new IndexOutOfBoundsException(Integer.toString(offset));
	}
	if (length < 0) {
	    throw new IndexOutOfBoundsException(Integer.toString(length));
	}
	// Written as a subtraction so the check cannot overflow; with offset = Integer.MAX_VALUE and
	// length = 1, offset + length would wrap to a negative value and pass a plain sum test.
	if (offset > buffer.length - length) {
	    throw new IndexOutOfBoundsException(Integer.toString(offset + length));
	}

        if (lastReaderEncoding == null || !lastReaderEncoding.equals(enc)) {
	    // If the lookup throws, neither cache field is updated, so the previous converter stays
	    // usable.
	    lastReader = getStreamReaderPrim(enc);
	    lastReaderEncoding = enc;
        }
	// sizeOf gives the exact number of characters the slice decodes to, so the array is sized
	// exactly and a single read call fills it.
	int size = lastReader.sizeOf(buffer, offset, length);
	
	char[] outbuf = new char[size];
	// The cached converter is reopened on a stream over just the requested slice, so each call
	// starts from fresh input.
	lastReader.open(new ByteArrayInputStream(buffer, offset, length), enc);
        try {
            lastReader.read(outbuf, 0, size);
            lastReader.close();
        } catch (IOException x) {
            throw new RuntimeException("IOException reading reader " +
                x.getMessage());
        }
        return outbuf;
    }
    
    private static StreamWriter lastWriter;
    private static String lastWriterEncoding;

    public static synchronized
    byte[] charToByteArray(char[] buffer, int offset, int length,
			   String enc)
	    throws UnsupportedEncodingException {
        // Uses the same caching rule as the reader side: the cache is replaced only when the
        // encoding string differs and the lookup succeeds.
        if (lastWriterEncoding == null || !lastWriterEncoding.equals(enc)) {
            lastWriter = getStreamWriterPrim(enc);
            lastWriterEncoding = enc;
        }

        // The size is only an initial capacity; toByteArray returns exactly the bytes the writer
        // produced.
        int size = lastWriter.sizeOf(buffer, offset, length);
        
	ByteArrayOutputStream os =
            new ByteArrayOutputStream(size);
	lastWriter.open(os, enc);
        try {
            lastWriter.write(buffer, offset, length);
            lastWriter.close();
        } catch (IOException x) {
            throw new RuntimeException("IOException writing writer " +
                x.getMessage());
        }
        try {
            os.close();
        } catch (IOException x) {}
        return os.toByteArray();
    }

    // maps normalized aliases of ISO-8859-1 and US-ASCII to ISO8859_1
    private static String internalNameForEncoding(String encodingName) {
        // For example, "us-ascii" becomes "US_ASCII" and "iso-8859-1" becomes "ISO_8859_1", and
        // both of these map to ISO8859_1.
        String internalName = normalizeEncodingName(encodingName);
	if (internalName.equals("US_ASCII"))
            return "ISO8859_1";
	if (internalName.equals("ISO_8859_1"))
            return "ISO8859_1";
        return internalName;
    }

    private static String normalizeEncodingName(String encodingName) {
        StringBuffer normalizedName = new StringBuffer(encodingName);
        for (int i = 0; i < normalizedName.length(); i++) {
            char currentChar = normalizedName.charAt(i);
            // Both '-' and ':' become '_', and every other character is uppercased, so
            // "iso:8859-1" becomes "ISO_8859_1".
            if ((currentChar=='-')||
	        (currentChar==':')) {
                normalizedName.setCharAt(i, '_');
	    } else {
                normalizedName.setCharAt(i,
		    Character.toUpperCase(currentChar));
	    }
        }
        return normalizedName.toString(); 
    }

}
