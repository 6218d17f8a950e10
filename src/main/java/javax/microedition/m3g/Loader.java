/*
 * Reads M3G data from a URI or a byte array and returns its root Object3D instances, with native
 * code doing the parsing through the handle held in p. A static load call builds a Loader, whose
 * DataParser reads the stream one SectionData at a time and splits each section into RawObject
 * entries. The first section is read as a FileHeader, and an external-reference section makes the
 * parser load each listed URI recursively through ConnectionURI. Object sections go to native
 * parsing, and finish then asks the native side which of the collected objects are roots. kickOff
 * creates the handle, replacing any earlier one, and xload disposes it in its finally block.
 */
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * Loader can read files at URI and create Object3D objects.
 */
public class Loader {
  
  /**
   * A compile-time constant, so every section that is not skipped has its stored checksum compared
   * in the SectionData constructor.
   */
  private static final boolean IS_CHECKSUM = true;
  
  // work-buffer
  private static final int BUF_SIZE = 512;
  
  private static final boolean IS_LOCAL_DEBUG = false;

  /**
   * Upper bound on one RawObject's data length, checked before its buffer is allocated.
   */
  private static final int MAX_OBJ_SIZE = 768 * 1024; // 768 KiB
  
  /**
   * Bounds the stored payload of a section, which is totLen minus its 13 framing bytes.
   */
  private static final int MAX_SECTION_SIZE = 4096 * 1024; // 4 MiB
  /**
   * Bounds a section's declared uncompressed length, which is also the size of the decompression
   * buffer.
   */
  private static final int MAX_SECTION_UNC_SIZE = 6144 * 1024; // 6 MiB
  /**
   * Applied to the bytes after the offset of a byte-array input, to the header's total size and to
   * the running byte count in load.
   */
  private static final int MAX_M3G_SIZE = 8192 * 1024; // 8 MiB

  /**
   * Checked against the running total as PNG bytes are buffered.
   */
  private static final int MAX_PNG_SIZE = 4096 * 1024; // 4 MiB
  
  /**
   * Raw objects allowed in one section; parse fails on the next one.
   */
  private static final int MAX_OBJ_PER_SECTION = 256;
  /**
   * Limits the sections read per stream, and sizes the pointer array that NTVparseSection fills.
   */
  private static final int MAX_SECTION_NUM = 384;

  /**
   * Limits the animation-track count read in setUserParam.
   */
  private static final int MAX_ANITRA_PER_OBJ = 1024;
  /**
   * Limits both the user-parameter count of one object and the byte length of each parameter
   * value.
   */
  private static final int MAX_UPARAM_PER_OBJ = 1024;
  
  /**
   * Limits openURI calls per DataParser, counting the first file, each external reference and each
   * reopening of a file after its references.
   */
  private static final int MAX_REFER = 24;
  /**
   * Depth of nested external-reference loads.
   */
  private static final int MAX_NEST = 8;

  private static final int MAX_OBJ_SECTION = 384;
  /**
   * Size of the pointer array that NTVgetRoots fills with root objects.
   */
  private static final int MAX_OBJ_ROOT = 32;

  /**
   * native loader handle
   */
  private int p;
  
  /**
   * Image2D objects built from PNG sections. postProcessLoad applies Util3D.ref to each, and the
   * byte-array start skips them when it closes objects after a failure.
   */
  Vector externalObjects = null;
  
  // ------------------------------------------------------
  //
  //  native methods
  //
  // ------------------------------------------------------

  private native int makeI();
  private native void closeI();

  /**
   * 
   * @param bin
   * @param pres
   * @param ptrs
   * @param csum
   * @return <0 then IOException
   */
  private native int NTVparseSection(byte[] bin, int[] pres, int[] ptrs, int csum);
  
  /**
   * 
   * @param pres
   * @param ptrs
   * @return <0 then IOException
   */
  private native int NTVgetRoots(int[] pres, int[] ptrs);

  /**
   * Returns how many bytes it wrote into out; decomp compares that with the declared uncompressed
   * length.
   */
  private native int NTVdecomp(byte[] in, byte[] out);
  /**
   * Passes a native object pointer to the current handle; used for PNG images and, after each
   * kickOff in load, for every object collected so far.
   */
  private native void NTVsetExtRefObj(int ptr);
  
  /**
   * Computes the checksum of a section from its compression byte, its stored bytes and its two
   * declared lengths.
   */
  private native int NTVgetChecksum(int comp, byte[] data, int totLen, int uncLen);
  
  Loader() {
    // Each Loader has its own list, so loads in other threads do not touch it.
    externalObjects = new Vector();
  }

  /**
   * Each call replaces the handle, so objects made under an earlier handle reach the new one only
   * through NTVsetExtRefObj. A zero handle from makeI becomes an out-of-memory exception.
   */
  private void kickOff() {
    if( p != 0 ) {
      dispose();
    }
    p = makeI();
    if( p == 0 ) {
      Util3D.throwEx( Util3D.TTYPE_OutOfMemory, "can not create Loader object" );
    }
  }
  
  /**
   * Reads the given file and returns an array containing all the root objects included 
   * in the file.<br>
   * <br>
   * <b>Example:</b><br>
   * 
   * <pre>
   * eg.1)
   *          Object3D[] roots = null;
   *          
   *          roots = Loader.load("tank.m3g");
   *          if( roots == null )
   *            throw new NullPointerException();
   *          
   *          (branch process)
   *          
   * eg.2)
   *          Object3D[] roots = null;
   *          try {
   *            roots = Loader.load("tank.m3g");
   *          } catch(IOException ex) {
   *            roots = null;
   *          }
   *          if( roots == null ) {
   *            System.out.println( "failure: load object ");
   *            return;
   *          }
   *          
   *          (branch process)
   *        
   * </pre>
   * 
   * 
   * @param name
   *          URI to the binary file containing an encoded M3G file
   * @return an array containing the root objects included in the file
   * 
   * @throws IOException
   * if the URI can not be opened, an I/O error is encountered during loading, or no root 
   * objects can be created
   * @throws NullPointerException if name is null
   * @throws SecurityException if access to the immediate file or any external file 
   * is denied.
   */
  public static Object3D[] load(String name) throws IOException {
    Util3D.inv("Loader.load()");
    Util3D.inv( 1, name );

    Object3D[] obj = null;
    Loader loader = new Loader();

    // xload validates the argument and releases the native handle on every path, including
    // failure.
    obj = loader.xload( name );
    
    // Both a null and an empty result become IOException, so a caller gets either a non-empty
    // array or an exception.
    if( obj == null ) {
      Util3D.throwIOE( "result:null, can not create root objects." );
    }
    if( obj.length == 0 ) {
      Util3D.throwIOE( "result:empty, can not create root objects." );
    }
    return loader.postProcessLoad( obj );
  }

  // reference the external objects, release the root objects
  private Object3D[] postProcessLoad( Object3D[] objs ) {

    // Applies Util3D.ref to each external image and Util3D.unRef to each root, then returns the
    // same array in the same order.
    Object3D obj = null;
    for(int i=0; i<externalObjects.size(); i++) {
      obj = (Object3D)externalObjects.elementAt( i );
      Util3D.ref( obj );
    }
    
    for(int i=0; i<objs.length; i++) {
      Util3D.unRef( objs[ i ] );
    }
    
    return objs;
  }

  /**
   * Reads the given byte array and returns an array containing all the root objects 
   * included in the data.<br>
   * <br>
   * <b>Example:</b><br>
   * 
   * <pre>
   * 
   * eg.1)
   *          byte[] data = null;
   *          Object3D[] roots = null;
   *          
   *          data = getSomeBytes();
   *          roots = Loader.load(data,0);
   *          if( roots == null )
   *            throw new NullPointerException();
   *          (branch process)
   *          
   * eg.2)
   *          byte[] data = null;
   *          Object3D[] roots = null;
   *          
   *          data = getSomeBytes();
   *          try {
   *            roots = Loader.load(data,0);
   *          } catch(IOException ex) {
   *            roots = null;
   *          }
   *          if( roots == null ) {
   *            System.out.println( "failure: load object ");
   *            return;
   *          }
   *          
   *          (branch process)
   *        
   * </pre>
   * 
   * 
   * @param data
   *          buffer that contains an encoded M3G file
   * @param offset
   *          index of the first byte of the encoded M3G file; must not be negative
   * @return an array containing the root objects included in the data
   * 
   * @throws IOException
   * if the offset is out of range, the data is too big, an error is encountered during 
   * loading, or no root objects can be created
   * @throws NullPointerException if data is null
   * @throws SecurityException if access to any external file is denied.
   */
  public static Object3D[] load(byte[] data, int offset)
      throws IOException {
    Util3D.inv("Loader.load()");
    Util3D.inv( 1, data );
    Util3D.inv( 2, offset );
    
    Object3D[] obj = null;
    Loader loader = new Loader();

    obj = loader.xload( data, offset );

    if( obj == null ) {
      Util3D.throwIOE( "result:null, can not create root objects." );
    }
    if( obj.length == 0 ) {
      Util3D.throwIOE( "result:empty, can not create root objects." );
    }
    return loader.postProcessLoad( obj );
  }

  
  private Object3D[] xload(String name) throws IOException {
    // A null name fails before any native handle is made.
    if( name == null ) {
      Util3D.throwEx( Util3D.TTYPE_Null, null );
    }
    return xload( name, null, 0 );
  }
  private Object3D[] xload(byte[] data, int offset) throws IOException {
    if( data == null ) {
      Util3D.throwEx( Util3D.TTYPE_Null, null );
    }
    // Requires at least one byte after the offset, so a 10-byte array with offset 10 is rejected.
    // A negative offset passes this test and is caught by the next one.
    if( data.length <= offset ) {
      Util3D.throwIOE( "offset is too big value." );
    }
    if( offset < 0 ) {
      Util3D.throwIOE( "offset is negative value." );
    }
    // Measured from the offset, so a 9 MiB array read from offset 0 is rejected, while the same
    // array from an offset 2 MiB in is accepted.
    if( data.length - offset > MAX_M3G_SIZE ) {
      Util3D.throwIOE( "[LIMIT]too big data." );
    }
    return xload( null, data, offset );
  }

  /**
   * A null name selects the byte-array source; the public entry points never pass both.
   */
  private Object3D[] xload(String name, byte[] data, int offset) throws IOException {
    kickOff();

    DataParser par = new DataParser();
    boolean isPass = false;
    Object3D[] r = null;
    
    try {
      Vector v = null;
      
      if( name == null ) {
        v = par.start( data, offset );
      } else {
        v = par.start( name );
      }
      // Set only once start has returned, so the finally block can tell that start threw.
      isPass = true;

      r = par.finish( v );
      par = null;

    } catch( EOFException e ) {
      String m = e.getMessage();
      Util3D.throwIOE( m == null ? "(NONE-EOF)" : m ); return r;
      
    } catch( IOException e ) {
      String m = e.getMessage();
      Util3D.throwIOE( m == null ? "(NONE-IO)" : m ); return r;

    } catch( SecurityException e ) {
      throw e;
      
    } catch( Throwable e ) {
      Util3D.throwIOE( "throw dummy IOException." ); return r;
    
    } finally {
      // When start failed, finish still runs on an empty vector, with any exception from it
      // swallowed, before the handle is disposed.
      if( ! isPass ) {
        try {
          par.finish( new Vector() );
        } catch( Exception ee ) {}
      }
      dispose();
    }

    return r;
  }

  /**
   * Safe to call twice: a zero handle means there is nothing to close.
   */
  void dispose() {
    if( p == 0 ) {
      return;
    }
    closeI();
    p = 0;
  }


  /**
   * Accepts bytes under 0x80, two-byte sequences led by 110xxxxx and three-byte sequences led by
   * 1110xxxx, each followed by the right number of 10xxxxxx bytes. Any other lead byte, such as a
   * stray continuation byte or a four-byte lead, gives false. A sequence cut off at the end
   * indexes past the array, and the caught exception also gives false. For example, 0xC3 0xA9
   * passes, a lone 0x80 fails, and an empty array passes.
   */
  static boolean isUTF8(byte[] b) {
    boolean r = true;
    int errorCode = 0;
    try {
      for(int i=0; i<b.length; i++) {
        int b1 = b[ i ]&0xFF;
        if( (b1 & 0x80) == 0 ) {
          continue;
        } else if( ((b1 & 0xE0) == 0xE0) && ((b1 & 0x10) == 0) ) {
          // 1110 xxx0  10 xxxxxx  10 xxxxxx
          i++;
          int b2 = b[ i ]&0xFF;
          i++;
          int b3 = b[ i ]&0xFF;
          if( (b2 & 0xC0) != 0x80 ||
              (b3 & 0xC0) != 0x80
              ) {
            errorCode = 1;
            r = false;
            break;
          }
        } else if( ((b1 & 0xC0) == 0xC0) && ((b1 & 0x20) == 0) ) {
          // 110x xxxx  10 xxxxxx
          i++;
          int b2 = b[ i ]&0xFF;
          if( (b2 & 0xC0) != 0x80 ) {
            errorCode = 2;
            r = false;
            break;
          }
        } else {
          errorCode = 3;
          r = false;
          break;
        }
      }
    } catch(Exception e) {
      errorCode = 4;
      r = false;
    }

    return r;
  }


  /**
   * Little-endian: the bytes 0x10 0x00 0x00 0x00 give 16. Only the fourth read is tested for -1,
   * since a stream that ends within the four bytes leaves a3 at -1. A set high bit in a3 yields a
   * negative int, which callers reject as a bad length.
   */
  static int readInt(InputStream is) throws IOException {
    int a0 = is.read();
    int a1 = is.read();
    int a2 = is.read();
    int a3 = is.read();
    if( a3 == -1 ) {
      Util3D.throwIOE("bad EOF position");
    }
    return (a3 << 24) | (a2 << 16) | (a1 << 8) | (a0);
  }

  
  /**
   * Holds the state of one load: the objects created, the URI open count, the stack of files being
   * loaded and the nesting depth. Nested external loads reuse the same instance.
   */
  class DataParser {

  /**
   * Maps each created object's native pointer, boxed as an Integer, to its Java object; the
   * byte-array start walks it to close objects after a failure.
   */
  private Hashtable allObj;
  /**
   * Incremented by every openURI call and compared with MAX_REFER.
   */
  private int count;
  private ConnectionURI cURI;
  /**
   * URIs of the files currently being loaded, innermost on top. openURI uses it for nesting
   * detection and as the base for relative names.
   */
  private Stack uris;
  
  /**
   * Raised around each external-reference load and compared with MAX_NEST.
   */
  private int nest;

  private Vector totObj;
  
  DataParser() {
    allObj = new Hashtable();
    cURI = new ConnectionURI();
    uris = new Stack();
  }
  
  /**
   * An empty section returns an empty array without calling native code. Otherwise -2, -1 and 0
   * from NTVparseSection are errors, and a positive result is the count of pointers filled, each
   * mapped to its Java object through Util3D.getObj. load relies on this array listing the hist
   * objects first and then one entry per raw object, since it indexes ary[hist.length + i].
   */
  Object3D[] parseSection(byte[] bin, int[] pres, int csum) throws IOException {

    if( bin.length == 0 ) {
      return new Object3D[ 0 ];
    }
    
    int[] ptrs = new int[ MAX_SECTION_NUM ];
    int ret = NTVparseSection( bin, pres, ptrs, csum );
    
    switch( ret ) {
    case  -2:
      Util3D.throwIOE("[LIMIT]too many section objects."); break;
    case  -1:
      Util3D.throwIOE("error in native parse-section proc."); break;
    case   0:
      Util3D.throwIOE("not exist section objects."); break;
    }

    Object3D[] ary = new Object3D[ret];
    
    for(int i=0; i<ret; i++) {
      int ptr = ptrs[i];
      if( ptr == 0 ) {
        Util3D.throwIOE("bad native pointer");
      }
      ary[i] = Util3D.getObj( ptr );

      // background image
      if( ary[i] instanceof Background ) {
        Image2D img = ((Background)ary[i]).getImage();
        if( img != null ) {
          Util3D.getRefCnt( img );
        }
      }
    }

    return ary;
  }
  
  /**
   * Passes the native pointers of the collected objects and gets back the roots. A result of -3
   * returns the given objects themselves as roots, and -2, -1 and 0 are errors. An empty input
   * sends an empty pointer array.
   */
  Object3D[] getRootObjs(Object3D[] preObjs) throws IOException {

    int[] pres = new int[ preObjs.length ];
    for(int i=0; i<pres.length; i++) {
      pres[i] = preObjs[ i ].p;
    }
    int[] ptrs = new int[ MAX_OBJ_ROOT ];
    int ret = NTVgetRoots( pres, ptrs );

    switch( ret ) {
    case  -3:
      return preObjs;
    case  -2:
      Util3D.throwIOE("[LIMIT]too many root objects."); break;
    case  -1:
      Util3D.throwIOE("error in native get-roots proc."); break;
    case   0:
      Util3D.throwIOE("not exist root objects."); break;
    }

    Object3D[] ary = new Object3D[ret];

    for(int i=0; i<ret; i++) {
      int ptr = ptrs[ i ];
      if( ptr == 0 ) {
        Util3D.throwIOE( "bad native pointer" );
      }
      ary[ i ] = Util3D.getObj( ptr );
    }
    return ary;
  }
  

  void closeURI() {
    cURI.close();
  }

  /**
   * count rises before the test, so the 25th open in one parse fails. The name is trimmed before
   * the nesting test and is pushed before connecting, so a relative name is resolved against the
   * file that contains it.
   */
  InputStream openURI(String name) throws IOException {
    count++;
    if( count > MAX_REFER ) {
      Util3D.throwIOE("too much nest times.");
    }

    name = name.trim();
    
    if( UtilProf.isNestURI(uris, name) ) {
      Util3D.throwIOE("nesting URI");
    }

    // The file being loaded, the top of the stack, is the base for resolving a relative name.
    String u = uris.size() == 0 ? null : (String)uris.lastElement();
    
    uris.push( name );

    return cURI.connect(name, u);
  }


  /**
   * get root objects
   */
  Object3D[] finish(Vector v) throws IOException {
    // Copies the vector into an array in order and hands it to getRootObjs.
    int len = v.size();
    Object3D[] ary = new Object3D[len];
    for(int i=0; i<len; i++) {
      ary[i] = (Object3D)v.elementAt(i);
    }
    return getRootObjs( ary );
  }
  
  /**
   * The connection and the stream are closed whether or not load succeeds.
   */
  Vector start(String name) throws IOException {

    InputStream is = openURI(name);
    if( is == null ) {
      Util3D.throwIOE("can not create Connector");
    }
    try {
      return load( is, name );
    } finally {
      closeURI();
      try {
        is.close();
      } catch(IOException ee) {}
    }
  }

  /**
   * On failure every object in allObj is closed natively, except the external PNG images, and
   * externalObjects is then set to null. The ConnectionURI is closed in either case, since nested
   * loads may have left a connection open.
   */
  Vector start(byte[] data, int offset) throws IOException {
    InputStream is = null;
    boolean isError = true;
    try {
      is = new ByteArrayInputStream(data, offset, data.length - offset);
      Vector v = load(is, null);
      isError = false;
      return v;
      
    } finally {
      if( isError ) {
        Enumeration elm = allObj.elements();
        while( elm.hasMoreElements() ) {
          Object3D obj = (Object3D)elm.nextElement();
          if( externalObjects.contains( obj ) ) {
            continue;
          }
          obj.closeI();
        }
        
        externalObjects = null;
      }
      closeURI();
      try {
        is.close();
      } catch(IOException ee) {}
    }
  }
  
  /**
   * Native pointers of the collected objects, in vector order; used as the pres argument and for
   * external registration.
   */
  private int[] getHist(Vector v) {
    int len = v.size();

    int[] ps = new int[ len ];
    for(int i=0; i<len; i++) {
      Object3D o = (Object3D)v.elementAt( i );
      ps[ i ] = o.p;
    }
    return ps;
  }
  
  /**<pre>
   * M3GFlow
   *       {Header+}
   *      /         |
   *  {Header|ExRef}
   *    /        \
   *  {ExRef}   {Section}
   *            /         \
   *      +SectionData
   *          /          \
   *      +RawObjData +UserParam
   * 
   * nest  -> M3GFlow
   *</pre>
   */
  Vector load(InputStream ais, String name) throws IOException {

    // Objects of this stream in the order they were reached: external roots, a PNG image, then
    // each section's new objects. It is returned on success and is the source of hist for later
    // sections.
    Vector now = new Vector();
    // Ensures the fresh handle and external registration happen only before the first object
    // section of this stream.
    boolean isParse = false;
    
    DataInputStream is = null;

    if( ais instanceof DataInputStream ) {
      is = (DataInputStream)ais;
    } else {
      is = new DataInputStream( ais );
    }

    FileHeader fhead = null;
    // Bytes consumed so far, including skipped sections and the file-identifier prefix, checked
    // against the header's total size. With a total size of 300, sections summing to 300 end the
    // loop and 310 throws.
    int binPos = 0;

    try {

      int secNum = 0;
      
      // Ends when binPos reaches the total size, at end of stream, or after a PNG.
      while( true ) {
        if( fhead != null ) {
          if( binPos == fhead.getTotalSize() ) {
            break;
          }
          if( binPos > fhead.getTotalSize() ) {
            Util3D.throwIOE("data size over");
          }
          if( binPos > MAX_M3G_SIZE ) {
            Util3D.throwIOE("[LIMIT]too big data size");
          }
        }

        // Tested before each read, so sections 0 to 384 are read and the next pass throws.
        if( secNum > MAX_SECTION_NUM ) {
          Util3D.throwIOE("[LIMIT]too many section");
        }
        
        SectionData sec = null;
        
        // Sections with an uncompressed length of zero are read past, and only their length is
        // counted.
        while( true ) {
          
          sec = new SectionData(is);
          if( ! sec.isSkip() ) {
            break;
          }
          binPos += sec.getTotalLength();
        }
        // End of stream at a section boundary ends the stream's loading even when binPos is short
        // of the total size.
        if( sec.isFin() ) { // EOF
          break;
        }
        
        // A PNG stream is one image taking the rest of the input. It is wrapped as an RGB Image2D,
        // recorded in allObj and now, registered with the current handle and listed as external,
        // and the break ends the loop without counting a section.
        if( sec.isPNG() ) { // PNG bin
          byte[] b = sec.getRawData();

          for(int i=0; i<16; i++) {
          }
          Object img = UtilProf.createImageObject( b );
          if( img == null ) {
            Util3D.throwIOE("can not create PNG-image obj");
          }

          Image2D png = new Image2D(Image2D.RGB, img);
          allObj.put(new Integer(png.p), png);

          now.addElement( png );

          NTVsetExtRefObj( png.p );
          externalObjects.addElement( png );
          
          break;
        }
        
        // Splits the section payload into raw objects before binPos advances by the full section
        // length.
        sec.parse();
        binPos += sec.getTotalLength();
        
        // The first real section must hold exactly one raw object, of header type.
        if( secNum == 0 ) {  // Header.
          RawObject[] rAry = sec.getRawObjects();

          if( rAry.length != 1 ) {
            Util3D.throwIOE("bad header section");
          }
          if( ! rAry[0].isHeader() ) {
            Util3D.throwIOE("no header object");
          }
          
          // FileHeader reads only this object's bytes, so its end-of-data check sees the end of
          // the header object.
          ByteArrayInputStream bis = new ByteArrayInputStream(rAry[0].getData());

          try {
            fhead = new FileHeader(new DataInputStream(bis));
          } finally {
            try {
              bis.close();
            } catch(IOException e2) {
            }
          }

        } else if( secNum == 1 && fhead.isHasExRef() ) { // second:ExRef
          
          // ConnectionURI keeps one connection and closes it on each connect, so a named file's
          // stream is closed here and reopened after its references. Byte-array input has no
          // connection and stays open.
          if( name != null ) {
            try {
              is.close();
            } catch(IOException ee) {}
            try {
              ais.close();
            } catch(IOException ee) {}
          }

          RawObject[] rAry = sec.getRawObjects();
          
          for(int i=0; i<rAry.length; i++) {
            RawObject ro = rAry[ i ];
            // getExRefURI returns null for any malformed reference, which is an error here.
            String uri = ro.getExRefURI();
            if( uri == null ) {
              Util3D.throwIOE("no URI string/not UTF-8");
            }
            InputStream lu = openURI(uri);
            if( lu == null ) {
              Util3D.throwIOE("can not create Connector(nest)");
            }
            try {
              // Depth rises before the check, so a ninth level of nesting fails.
              nest++;
              if( nest > MAX_NEST ) {
                Util3D.throwIOE("[LIMIT]too many nest Ex-Ref");
              }

              // Each referenced file gets a fresh handle. finish runs in finally, on an empty
              // vector if load threw, before the exception continues.
              kickOff();
              Object3D[] roots = null;
              Vector v = null;
              try {
                v = load(lu, uri);
              } finally {
                roots = finish( v == null ? new Vector() : v );
              }
              
              // The nested roots join allObj and now, so this file's later sections receive them
              // through hist.
              for(int ii=0; ii<roots.length; ii++) {
                Object3D root = roots[ ii ];
                allObj.put(new Integer(root.p), root);
                now.addElement( root );
              }
              nest--;
            } finally {
              // Whatever the outcome, the reference's URI is popped and its connection and stream
              // are closed.
              uris.pop();
              closeURI();
              try {
                lu.close();
              } catch(IOException ee) {}
            }
          }

          if( name != null ) {
            // Drops this file, which openURI pushes again; each external reference was dropped
            // when its load ended, so the stack holds only the files being loaded.
            uris.pop();
            
            is = new DataInputStream(openURI(name));

            if( is == null ) {
              Util3D.throwIOE("can not create Connector");
            }

            // Reads past the binPos bytes already consumed, which are the header and
            // external-reference sections; a binPos of 120 reads 120 bytes.
            for(int t=0; t<binPos; t++) {
              int r = is.read();
              if( r == -1 ) {
                Util3D.throwIOE( "can not skip byte" );
              }
            }
          }
          
        } else {
          // Payload as decompressed by SectionData, plus its stored checksum.
          byte[] bin = sec.getRawData();
          int csum = sec.getChecksum();

          // Snapshot of the objects known before this section; native parsing receives them as
          // predecessors.
          int[] hist = getHist( now );
          
          // The first object section gets a new handle, with every object collected so far
          // registered as external. Later sections of the same stream reuse that handle.
          if( isParse == false ) {
            kickOff();
            for(int i=0; i<hist.length; i++) {
              NTVsetExtRefObj( hist[ i ] );
            }
            isParse = true;
          }
          
          // The result repeats the hist objects, so any entry whose nonzero pointer is already in
          // now is left out, while new objects are added to now and allObj.
          Object3D[] ary = parseSection(bin, hist, csum);
          if( ary != null ) {
          
            int vl = now.size();
            for(int i=0; i<ary.length; i++) {
              boolean isFind = false;
              for(int j=0; j<vl; j++) {
                Object3D e = (Object3D)now.elementAt( j );
                if( e.p != 0 && e.p == ary[ i ].p ) {
                  isFind = true;
                  break;
                }
              }
              if( isFind == false ) {
                allObj.put(new Integer(ary[i].p), ary[i]);
                now.addElement( ary[ i ] );
              }
            }

            // Raw object i pairs with ary[hist.length + i]. Its user parameters become a Hashtable
            // keyed by Integer id, where a repeated id keeps the last value and a non-Object3D
            // entry gets an empty table.
            RawObject[] rAry = sec.getRawObjects();
            for(int i=0; i<rAry.length; i++) {
              RawObject ro = rAry[ i ];
              ro.setUserParam();

              int[] ids = ro.getParamIDs();
              byte[][] vas = ro.getParamValues();
              
              // setUserObject
              Hashtable hs = new Hashtable();
              for(int j=0; j<ids.length; j++) {
                Integer it = new Integer( ids[ j ] );
                hs.put( it, vas[ j ] );
              }
              ary[ hist.length + i ].setUserObject( hs );
            }
          }
        }

        // Counts sections that were parsed, which excludes skipped and PNG sections.
        secNum++;
      }

      Vector ans = now;
      now = null;
      return ans;
      
    } finally {
      if( now != null ) {
        for(int i=0; i<now.size(); i++) {
          Object3D e = (Object3D)now.elementAt( i );
        }
      }
      // A file reopened after its external references is closed here; the caller closes only the
      // stream it passed.
      if( name != null && fhead != null && fhead.isHasExRef() ) {
        try {
          is.close();
        } catch(IOException ee) {}
      }
    }
    
  }
  }

  // ------------------------------------------------------
  //
  //
  //  Section Data
  //
  //
  // ------------------------------------------------------
  class SectionData {

  /**
   * Compression scheme: 0 means stored, 1 means decompressed natively. After a file-identifier
   * prefix it holds the byte that follows the prefix.
   */
  private byte comp;
  /**
   * Declared section length, including the compression byte, both length fields and the checksum.
   */
  private int totLen;
  /**
   * Declared uncompressed payload length; zero marks a section to skip.
   */
  private int uncLen;
  /**
   * Payload after decompression, or the whole image for a PNG.
   */
  private byte[] objs;
  /**
   * Payload bytes as stored, used for checksum computation.
   */
  private byte[] orgObjs;
  private int checksum;

  /**
   * Extra bytes of the file-identifier prefix, which getTotalLength adds to totLen.
   */
  private int addLen;

  private RawObject[] rawObjs;
  
  /**
   * Set to 1 when the payload was decompressed.
   */
  private int compNum;
  
  private boolean png;
  
  private FileHeader fhead;

  /**
   * Set when the stream ended before a section's first byte.
   */
  private boolean finished;
  /**
   * Set when uncLen is zero; load reads the next section instead.
   */
  private boolean skip;

  /**
   * param:section start byte-order or header section(FileHeaderData)
   */
  SectionData(DataInputStream is) throws IOException {

    // End of stream at the first byte marks the end of input, and no other fields are read.
    try {
      comp = is.readByte();
    } catch( EOFException e ) {
      // EOF
      finished = true;
      return;
    }
    
    // The bytes after -119 must match PngId, and the rest of the stream is then buffered in
    // BUF_SIZE reads. The size limit is tested after each read's length is added.
    if( comp == -119 ) { // PNG file!
      byte[] PngId = { 80, 78, 71, 13, 10, 26, 10 };
      
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
        bos.write( comp );
        
        for(int i=0; i<PngId.length; i++) {
          byte b = is.readByte();
          if( b != PngId[ i ] ) {
            Util3D.throwIOE("bad PNG data");
          }
          bos.write( b );
        }

        byte[] buf = new byte[ BUF_SIZE ];
        int len = 0;
        int r = 0;
        while( (r = is.read(buf)) > 0 ) {
          len += r;
          if( len > MAX_PNG_SIZE ) {
            Util3D.throwIOE("[LIMIT]too big PNG data");
          }
          bos.write( buf, 0, r );
        }
        
      } finally {
        try {
          bos.close();
        } catch (IOException ee) {
        }
      }
      
      objs = bos.toByteArray();
      png = true;
      
      return;
    } else if( comp == -85 ) { // have File Identifier.
      // The prefix must match FileId byte for byte, and the byte after it is the real compression
      // scheme.
      byte[] FileId = {
          74, 83, 82, 49, 56, 52, -69, 13, 10, 26, 10
      };
      for(int i=0; i<FileId.length; i++) {
        if( is.readByte() != FileId[ i ] ) {
          Util3D.throwIOE("bad file identifier");
        }
      }
      // With the leading -85 byte, the prefix is 11 + 1 = 12 bytes, added to totLen in
      // getTotalLength.
      comp = is.readByte();

      // offset
      addLen = FileId.length + 1;
    }
    
    totLen = Loader.readInt(is);
    uncLen = Loader.readInt(is);

    // totLen must be positive, and uncLen may be zero but not negative.
    if( totLen <= 0 ) {
      Util3D.throwIOE("bad section size");
    }
    if( uncLen < 0 ) {
      Util3D.throwIOE("bad uncompress size");
    }

    // 13 framing bytes: 1 compression byte, two 4-byte lengths and a 4-byte checksum. A totLen of
    // 100 leaves 87 payload bytes, and a totLen of 13 leaves none, so readFully is not called.
    int readLen = totLen - 13;
    
    if( readLen < 0 ) {
      Util3D.throwIOE("bad reading size");
    }
    if( readLen > MAX_SECTION_SIZE ) {
      Util3D.throwIOE("[LIMIT]too big section data");
    }
    if( uncLen > MAX_SECTION_UNC_SIZE ) {
      Util3D.throwIOE("[LIMIT]too big uncompressed data");
    }

    byte[] buf = new byte[ readLen ];
    if( readLen != 0 ) {
      is.readFully(buf, 0, readLen);
    }
      
    // The checksum follows the payload, so a skipped section still leaves the stream at the next
    // section.
    checksum = Loader.readInt(is);

    // Skipped sections return before the scheme and checksum checks.
    if( uncLen == 0 ) {
      skip = true;
      return;
    }
      
    // Scheme 1 must inflate to exactly uncLen bytes, scheme 0 requires the stored length to equal
    // uncLen, and any other scheme is rejected.
    if( comp == 1 ) {
      byte[] bufUnc = decomp(buf);

      if( uncLen != bufUnc.length ) {
        Util3D.throwIOE("bad compressed size");
      }
      objs = bufUnc;
      compNum = 1;
    } else if( comp == 0 ) {
      if( readLen != uncLen ) {
        Util3D.throwIOE("bad section uncompress size");
      }
      objs = buf;
    } else {
      Util3D.throwIOE("bad compressionScheme");
    }

    // for checking csum value.
    orgObjs = buf;

    // Compares the stored checksum with the native value computed over the stored bytes and both
    // declared lengths.
    if( IS_CHECKSUM ) {
      if( getChecksum() != NTVgetChecksum( comp, orgObjs, totLen, uncLen ) ) {
        Util3D.throwIOE("bad checksum");
      }
    }
  }
  /**
   * The output buffer is sized from the declared uncompressed length.
   */
  private byte[] decomp(byte[] in) throws IOException {
    byte[] out = new byte[ uncLen ];
    // The native returns how many bytes it inflated; fewer than uncLen is a broken section.
    if( NTVdecomp( in, out ) != uncLen ) {
      Util3D.throwIOE("bad compressed size");
    }
    return out;
  }
  int getChecksum() {
    return checksum;
  }
  boolean isFin() {
    return finished;
  }
  boolean isSkip() {
    return skip;
  }
  int getCompNum() {
    return compNum;
  }

  boolean isPNG() {
    return png;
  }
  /**
   * Bytes this section took from the stream; a section with the file-identifier prefix and a
   * totLen of 100 reports 112.
   */
  int getTotalLength() {
    return totLen + addLen;
  }
  int getUncLength() {
    return uncLen;
  }
  byte[] getRawData() {
    return objs;
  }
  byte[] getOrgData() {
    return orgObjs;
  }
  RawObject[] getRawObjects() {
    return rawObjs;
  }
  FileHeader getFileHeader() {
    return fhead;
  }

  /**
   * Reads raw objects until the bytes they account for reach the payload length, zero-length
   * entries included. A 50-byte payload holding entries of 25 and 25 bytes gives two objects, and
   * an entry running past the end makes readFully throw EOFException.
   */
  void parse() throws IOException {
    Vector v = new Vector();

    int tot = 0;

    ByteArrayInputStream bis = null;
    DataInputStream dis = null;
    try {
      bis = new ByteArrayInputStream( objs );
      dis = new DataInputStream( bis );

      int n = 0;

      while(true) {
        if( tot >= objs.length ) {
          break;
        }
        RawObject obj = new RawObject( dis );
        
        n++;
        if( n > MAX_OBJ_PER_SECTION ) {
          Util3D.throwIOE("[LIMIT]too many rawObjects in section.");
        }

        v.addElement( obj );
        
        tot += obj.getBinarySize();
      }

    } finally {
      try {
        bis.close();
      } catch(IOException e) {}
      try {
        dis.close();
      } catch(IOException e) {}
    }

    rawObjs = new RawObject[ v.size() ];
    for(int i=0; i<rawObjs.length; i++) {
      rawObjs[ i ] = (RawObject)v.elementAt( i );
    }
  }
  }

  
  class RawObject {
  
  /**
   * Object type: 0 is the header, -1 an external reference, 1 to 22 scene objects.
   */
  private byte type;
  private int len;
  private byte[] data;
  private int[] pid;
  private byte[][] pval;
  /**
   * Bytes of zero-length entries read before this object, 5 each.
   */
  private int skipped;
  
  RawObject(DataInputStream is) throws IOException {

    // Zero-length entries are passed over and only their 5 bytes are counted; the type of the last
    // entry read is kept. A negative length fails.
    while( true ) {
      type = is.readByte();
      len = Loader.readInt(is);
      if( len < 0 ) {
      	Util3D.throwIOE("bad raw-obj length");
      }
      if( len != 0 ) {
        break;
      }
      skipped += 1 + 4;
    }
  
    if( len > MAX_OBJ_SIZE ) {
    	Util3D.throwIOE("[LIMIT]too big rawObject size");
    }
    data = new byte[ len ];
    is.readFully(data, 0, len);

    // The type is checked only after its data has been read.
    if( ! isGoodType() ) {
    	Util3D.throwIOE("bad obj type");
    }
  }
  byte[] getData() {
    return data;
  }
  /**
   * Two zero-length entries before 20 data bytes make 10 + 25 = 35.
   */
  int getBinarySize() {
    // 1 type byte, 4 length bytes and the data, after the zero-length entries skipped; e.g. 20
    // data bytes occupy 25.
    return skipped + data.length + 1 + 4;
  }
  
  boolean isObject3D() {
    return type >= 1 && type <= 22;
  }
  
  boolean isGoodType() {
    return isObject3D() || isHeader() || isExRef();
  }

  /**
   * Parses scene-object data as a 4-byte identifier, a track count with 4 bytes per track, a
   * parameter count, then per parameter an id, a byte count and the bytes. Two tracks make 8 bytes
   * to skip. Other object types leave pid and pval null.
   */
  void setUserParam() throws IOException {
    if( ! isObject3D() ) {
      return;
    }

    ByteArrayInputStream is = new ByteArrayInputStream(data, 0, data.length);
    try {
      Loader.readInt(is); // identifier
      int alen = Loader.readInt(is);
      if( alen < 0 ) {
      	Util3D.throwIOE("bad length, aniTra#");
      }
      if( alen > MAX_ANITRA_PER_OBJ ) {
      	Util3D.throwIOE("[LIMIT]too many aniTra#");
      }

      // Since alen is at most 1024, 4 * alen stays within int range. A short skip means the data
      // ended early.
      if( is.skip(4 * alen) < (4 * alen) ) {
      	Util3D.throwIOE("bad EOF");
      }

      int count = Loader.readInt(is);
      if( count < 0 ) {
        Util3D.throwIOE("bad length, userParam#");
      }
      if( count > MAX_UPARAM_PER_OBJ ) {
      	Util3D.throwIOE("[LIMIT]too many userParam#");
      }
      pid = new int[ count ];
      pval = new byte[ count ][];

      for(int i=0; i<count; i++) {
        pid[ i ] = Loader.readInt(is);
        int bcnt = Loader.readInt(is);
        if( bcnt < 0 ) {
          Util3D.throwIOE("bad length, bytes#");
        }
        if( bcnt > MAX_UPARAM_PER_OBJ ) {
          Util3D.throwIOE("[LIMIT]too many userParam bytes#");
        }
        
        pval[ i ] = new byte[ bcnt ];

        for(int j=0; j<bcnt; j++) {
          int r = is.read();
          if( r == -1 ) {
          	Util3D.throwIOE("bad EOF");
          }
          pval[ i ][ j ] = (byte)r;
        }
      }
    } finally {
      try {
        is.close();
      } catch(IOException ee1) {}
    }
  }

  /**
   * Header and external-reference objects, or objects never passed to setUserParam, report no
   * parameters.
   */
  int[] getParamIDs() {
    if( pid == null ) {
      return new int[ 0 ];
    }
    return pid;
  }

  byte[][] getParamValues() {
    if( pval == null ) {
      return new byte[ 0 ][ 0 ];
    }
    return pval;
  }
  
  boolean isHeader() {
    return type == 0;
  }
  
  boolean isExRef() {
    return type == -1;
  }
  
  /**
   * Requires the external-reference type, non-empty data ending in exactly one zero byte, no zero
   * byte before it, and bytes that pass isUTF8. The string is built without the terminator, so the
   * 6 bytes of a.m3g plus 0 give a 5-character URI.
   */
  String getExRefURI() throws IOException {
    if( ! isExRef() ) {
      return null;
    }

    if( data == null || data.length == 0 ) {
      return null;
    }

    if( data[ data.length - 1 ] != 0 ) {
      return null;
    }

    for(int i=0; i<data.length - 1; i++) {
      if( data[ i ] == 0 ) {
        return null;
      }
    }
    
    if( ! Loader.isUTF8( data ) ) {
      return null;
    }

    return UtilProf.createUTF8String( data, data.length - 1 );
  }
  }

  
  /**
   * Fields of the header object: version, external-reference flag, total size and a
   * zero-terminated author string.
   */
  class FileHeader {

  private byte ver0;
  private byte ver1;
  private boolean hasEx;
  private int totSize;
  private int apcSize;

  /**
   * Version bytes must be 1 and 0, and the flag byte must be 0 or 1. The author must end with a
   * zero byte, and if no zero byte appears, readByte throws EOFException.
   */
  FileHeader(DataInputStream is) throws IOException {
    ver0 = is.readByte();
    ver1 = is.readByte();
    
    if( ver0 != 1 || ver1 != 0 ) {
      Util3D.throwIOE("Invalid Version#");
    }
    
    int h = is.read();
    if( h == 1 ) {
      hasEx = true;
    } else if( h != 0 ) {
    	Util3D.throwIOE("bad isHasEx");
    }
    
    totSize = Loader.readInt(is);
    apcSize = Loader.readInt(is); // waste
  
    // The total size must be positive and no more than MAX_M3G_SIZE.
    if( totSize <= 0 ) {
    	Util3D.throwIOE("bad total size");
    }
    
    if( totSize > MAX_M3G_SIZE ) {
    	Util3D.throwIOE("[LIMIT]too big data.");
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
    
    byte readByte = 0;
    while( (readByte = is.readByte()) != 0 ) {
      bos.write( readByte );
    }

    // The terminator must be the last byte of the header object, so success here is an error and
    // the expected EOFException is swallowed.
    try {
      is.readByte();
      Util3D.throwIOE("author has additional byte");
    } catch(EOFException e) {
    }

    byte[] ba = bos.toByteArray();
    // The author bytes are checked without their terminator.
    if( ! Loader.isUTF8(ba) ) {
      Util3D.throwIOE("author is not UTF-8");
    }
    
    } finally {
      try {
        bos.close();
      } catch(IOException ex) {}
    }
  }

  boolean isHasExRef() {
    return hasEx;
  }
  
  int getTotalSize() {
    return totSize;
  }
  }

  
  /**
   * Holds at most one open connection, which connect closes before opening another.
   */
  class ConnectionURI {
  
  InputConnection nowCon;
  
  /**
   * Errors from closing are ignored.
   */
  void close() {
    if( nowCon == null) {
      return;
    }
    try {
      nowCon.close();
    } catch (IOException e) {
    }
  }
  
  // open a stream for the URI, retrying relative to the previous URI
  InputStream connect(String aname, String prev) throws IOException {
    // Tries UtilProf.getURIConnection, then Connector.open for reading, then a class-path
    // resource. A relative name that all three miss is joined to the directory of prev and tried
    // once more. With prev /res/tank.m3g and name tex.png, the second pass tries /res/tex.png.
    // Without a slash in prev, the last try is the resource /tex.png. If nothing opens, null is
    // returned and the callers throw.
    boolean isErr = false;
    InputStream is = null;
    String msg = null;

    String name = aname;

    try {
      close();
    
      // At most two passes, one for the name as given and one for the name resolved against prev.
      for(int lp=0; lp<2; lp++) {
        nowCon = UtilProf.getURIConnection( name );
        if( nowCon != null ) {
          is = nowCon.openDataInputStream();
        }
        if( is != null ) {
          break;
        }

        // Any failure here other than SecurityException is swallowed so the next way can be tried.
        try {
          nowCon = (InputConnection)Connector.open(name, Connector.READ);
          is = nowCon.openDataInputStream();
        } catch( SecurityException ee ) {
          throw ee;
        } catch( Exception ee ) {
        }
        if( is != null ) {
          break;
        }

        // resource on the class path
        is = getClass().getResourceAsStream( name );
        if( is != null ) {
          break;
        }

        // Empty or absolute names are not resolved further.
        if( name.length()==0 || name.charAt( 0 ) == '/' ) {
          break;
        }
        
        // resolve relative to the directory of the previous URI
        if( prev != null ) {
          int sls = prev.lastIndexOf( '/' );
          if( sls != -1 ) {
            name = prev.substring(0, sls + 1) + name;
            continue;
          }
        }
        if( is != null ) {
          break;
        }
        // resource at the class path root
        is = getClass().getResourceAsStream(  "/" + name );
        break;
      }
      
    } catch(SecurityException e) {
      // SecurityException from outside the Connector attempt is rethrown as is.
      isErr = true;
      throw e;
      
    } catch( Exception e ) { 
      // Other exceptions are reported as IOException, keeping their message when there is one.
      isErr = true;
      String m = e.getMessage();
      if( m != null ) {
        msg = m;
      }
        
    } finally {
      // After an error, an opened stream is closed along with its connection.
      if( isErr ) {
        if( is != null ) {
          try {
            close();
            is.close();
          } catch( Exception e ) {}
        }
      }
    }

    // The message always names the requested URI, appended after the cause's message when one
    // exists.
    if( isErr ) {
      String madd = "can not open this URI= " + aname;
      if( msg == null ) {
        Util3D.throwIOE( madd );
      }
      Util3D.throwIOE( msg + " ... " + madd );
    }

    return is;
  }
  }

}
