package com.nokia.nstore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * GZip file format decoder. Decodes deflate blocks packed in GZip file format defined in RFC 1952
 * and deflate compressed data defined in RFC 1951.
 * 
 */
public class GZipFile
{
  // GZip GzipHeader Constants
  private static final int ID_VAL_ID1 = 0x1f;
  private static final int ID_VAL_ID2 = 0x8b;
  private static final int CM_ID_DEFLATE = 8;
  private static final int MASK_RESERVED = 0xe0;
  private static final int MASK_FEXTRA = 0x4;
  private static final int MASK_FNAME = 0x8;
  private static final int MASK_FCOMMENT = 0x10;
  private static final int MASK_FHCRC = 0x2;

  // deflate Constants
  private static final int[] CODE_LEN_ALPHABET = new int[]
  {
      16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15
  };

  // 32768 = 2 to the power 15
  private static final int K32 = 32768;

  // upper bound of the deflate expansion ratio (258 bytes from a 2-bit length/distance pair)
  private static final int MAX_DEFLATE_RATIO = 1032;

  private static final int[] DISTANCE_ALPHABET = new int[]
  {
    1, 2, 3, 4, 5, 7, 9, 13,
    17, 25, 33, 49, 65, 97, 129, 193,
    257, 385, 513, 769, 1025, 1537, 2049, 3073,
    4097, 6145, 8193, 12289, 16385, 24577
  };

  private static final int[] DISTANCE_EXTRA_BITS = new int[]
  {
    0, 0, 0, 0, 1, 1, 2, 2,
    3, 3, 4, 4, 5, 5, 6, 6,
    7, 7, 8, 8, 9, 9, 10, 10,
    11, 11, 12, 12, 13, 13
  };

  private static final int[] LEN_ALPHABET = new int[]
  {
    3, 4, 5, 6, 7, 8, 9, 10, 11, 13,
    15, 17, 19, 23, 27, 31, 35, 43, 51, 59,
    67, 83, 99, 115, 131, 163, 195, 227, 258
  };

  private static final int[] LEN_EXTRA_BITS = new int[]
  {
    0, 0, 0, 0, 0, 0, 0, 0, 1, 1,
    1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
    4, 4, 4, 4, 5, 5, 5, 5, 0
  };

  private static int[] FIXED_LITERAL_LEN_TREE = null;
  private static int[] FIXED_DISTANCE_TREE = null;


  // I/O
  private byte[] m_buf = new byte[K32];
  private OutputStream m_outputStream = null;
  private byte[] m_outputBuf = null;
  private int m_outputIndex = 0;
  private InputStream m_inputStream;
  private byte[] m_inputBuf;
  private int m_inputIndex;

  // working variables
  private int m_bitIndex = 0; // 0-7
  private int m_currentByte = 0; // 0-255, or -1 at end of input
  private int m_bufIndex = 0; // 0-32767 (2^15 - 1)

  /**
   * Creates GZip file decoder which reads data from the given input stream.
   *
   * @param source source input stream
   */
  public GZipFile(InputStream source)
  {
    this();

    m_inputStream = source;
    m_inputBuf = null;
    m_inputIndex = 0;
  }

  /**
   * Creates GZip file decoder which reads data from the given buffer.
   *
   * @param source source buffer
   */
  public GZipFile(byte[] source)
  {
    this();

    m_inputStream = null;
    m_inputBuf = source;
    m_inputIndex = 0;
  }

  private GZipFile()
  {
  }

  /**
   * Decodes data from the input and writes decoded contents to the given output stream.
   *
   * @param destination destination for decoded data
   * @return the given destination stream
   *
   * @throws IOException if the data is not in a valid GZIP format or cannot be read or written
   */
  public OutputStream decode(OutputStream destination) throws IOException
  {
    m_outputStream = destination;
    m_outputBuf = null;

    doDecode();

    return m_outputStream;
  }

  /**
   * Decodes data from the input and returns decoded contents.
   *
   * @return decoded data
   *
   * @throws IOException if the data is not in a valid GZIP format or cannot be read
   */
  public byte[] decode() throws IOException
  {
    if (m_inputStream != null)
    {
      m_outputStream = new ByteArrayOutputStream();
      m_outputBuf = null;
    }
    else
    {
      m_outputStream = null;

      int inputIndex = m_inputIndex;

      if (m_inputBuf.length < 4)
      {
        throw invalidGzipException("missing trailer");
      }

      // temporarily set index at the end of buffer
      m_inputIndex = m_inputBuf.length - 4;

      // read 4 byte int located at the end of buffer
      int outputSize = readFourByteInt();

      if (outputSize < 0 || outputSize > (long) m_inputBuf.length * MAX_DEFLATE_RATIO)
      {
        throw invalidGzipException("invalid ISIZE " + outputSize);
      }

      m_outputBuf = new byte[outputSize];

      // reset index to the beginning of buffer
      m_inputIndex = inputIndex;

      // reset output index to the beginning of the output buffer
      m_outputIndex = 0;
    }

    doDecode();

    return m_outputStream != null ? ((ByteArrayOutputStream) m_outputStream).toByteArray() : m_outputBuf;
  }

  /**
   * Inflates data from source and inserts it into destination buffer.
   *
   * @param source source buffer
   * @param offset where to start read data from
   * @param destination buffer receiving the inflated data
   * @throws java.io.IOException if the data is not in a valid deflate format
   */
  public static void inflate(byte[] source, int offset, byte[] destination) throws IOException
  {
    GZipFile gzipFile = new GZipFile(source);

    // set correct offset
    gzipFile.m_inputIndex = offset;

    // set destination buffer
    gzipFile.m_outputBuf = destination;

    // orient index points out to the beginning
    gzipFile.m_outputIndex = 0;

    // inflate data
    gzipFile.decodeCompressedBlocks();
  }

  private void doDecode() throws IOException
  {
    while (decodeHeader())
    {
      decodeCompressedBlocks();
      m_bitIndex = 0;
      decodeTrailer();
    }
  }

  private boolean decodeHeader() throws IOException
  {
    // read id1 and id2 fields
    int id1 = nextByte();
    boolean result = id1 != -1;

    if (result)
    {
      if (!(id1 == ID_VAL_ID1
          && nextByte() == ID_VAL_ID2
          && nextByte() == CM_ID_DEFLATE))
      {
        throw invalidGzipException("invalid header");
      }

      int flg = nextByte();

      if (flag(flg, MASK_RESERVED))
      {
        throw invalidGzipException("invalid header; reserved flag bits used");
      }

      // skip the rest of fields we do not need; skip MTIME, XFL and OS field
      skipBytes(6);

      // skip extra field (xlen and extra subfields)
      if (flag(flg, MASK_FEXTRA))
      {
        // read extra field xlen field
        int xlen = readTwoByteInt();

        skipBytes(xlen);
      }

      // skip file name field
      if (flag(flg, MASK_FNAME))
      {
        skipString();
      }

      // skip comment field
      if (flag(flg, MASK_FCOMMENT))
      {
        skipString();
      }

      // skip CRC
      if (flag(flg, MASK_FHCRC))
      {
        skipBytes(2);
      }
    }

    return result;
  }

  private void decodeTrailer() throws IOException
  {
    // read and discard CRC
    skipBytes(4);

    // read and discard uncompressed size field
    skipBytes(4);
  }

  private void decodeCompressedBlocks() throws IOException
  {
    int bfinal = 0;

    do
    {
      bfinal = nextBits(1);

      int btype = nextBits(2);

      switch (btype)
      {
        case 0:
          m_bitIndex = 0;
          decodeNonCompressedBlock();
          break;

        case 1:
          decodeFixedHuffmanBlock();
          break;

        case 2:
          decodeDynamicHuffmanBlock();
          break;

        default:
          throw invalidGzipException("invalid BTYPE " + btype);
      }

    }
    while (bfinal == 0);

    // deflate block is over; if there is anything in the buffer, write its contents to the destination stream
    if (m_bufIndex > 0)
    {
      flushOutput(m_bufIndex);
    }
  }

  private void decodeNonCompressedBlock() throws IOException
  {
    // read LEN
    int len = readTwoByteInt();

    // skip NLEN
    skipBytes(2);

    for (int i = 0; i < len; i++)
    {
      if (m_inputStream != null)
      {
        m_currentByte = m_inputStream.read();
      }
      else if (m_inputIndex < m_inputBuf.length)
      {
        m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
      }
      else
      {
        m_currentByte = -1;
      }

      if (m_currentByte == -1)
      {
        throw invalidGzipException("unexpected end of input");
      }

      m_buf[m_bufIndex++] = (byte) m_currentByte;

      m_bufIndex &= 0x7fff;

      // falling to zero means that the buffer is full
      if (m_bufIndex == 0)
      {
        // write data from the buffer to destination
        flushOutput(K32);
      }
    }
  }

  private void decodeFixedHuffmanBlock() throws IOException
  {
    // get the Huffman trees
    int[] literalLenTree = getFixedLiteralLenTree();
    int[] distanceTree = getFixedDistanceTree();

    parseData(literalLenTree, distanceTree);
  }

  private int[] getFixedDistanceTree()
  {
    if (FIXED_DISTANCE_TREE == null)
    {
      byte[] codeLens = new byte[32];

      for (int i = 0; i < codeLens.length; i++)
      {
        codeLens[i] = 5;
      }

      FIXED_DISTANCE_TREE = createHuffmanTree(codeLens, 5, new int[treeSize(5)]);
    }

    return FIXED_DISTANCE_TREE;
  }

  private int[] getFixedLiteralLenTree()
  {
    if (FIXED_LITERAL_LEN_TREE == null)
    {
      byte[] codeLens = new byte[288];
      int idx = 0;

      do
      {
        codeLens[idx++] = 8;
      }
      while (idx < 144);

      do
      {
        codeLens[idx++] = 9;
      }
      while (idx < 256);

      do
      {
        codeLens[idx++] = 7;
      }
      while (idx < 280);

      do
      {
        codeLens[idx++] = 8;
      }
      while (idx < 288);

      FIXED_LITERAL_LEN_TREE = createHuffmanTree(codeLens, 9, new int[treeSize(9)]);
    }

    return FIXED_LITERAL_LEN_TREE;
  }

  private void decodeDynamicHuffmanBlock() throws IOException
  {
    int[] maxCodeLenForLiteralLenAlphabet; // maximum length of alphabet of code lengths needed for literal/length alphabet
    int[] maxCodeLenForDistanceAlphabet; // maximum length of alphabet of code lengths needed for distance alphabet
    int maxCodeLenForCodeLenAlphabet = 0; // maximum length of alphabet of code lengths needed for CODE_LEN_ALPHABET alphabet

    // we still need to decode two Huffman trees: one for literal/len (to decode literals and code length) and one for distances.

    // number of literal/length codes: 257-286
    int hlit = nextBits(5) + 257;
    // number of distance codes;
    int hdist = nextBits(5) + 1;
    // number of length codes for CODE_LEN_ALPHABET alphabet: 4-19
    int hclen = nextBits(4) + 4;

    //
    // build Huffman tree for code lengths alphabet
    //
    byte[] codeLensForCodeLenAlphabet = new byte[CODE_LEN_ALPHABET.length];

    for (int i = 0; i < hclen; i++)
    {
      int len = nextBits(3);

      if (len > maxCodeLenForCodeLenAlphabet)
      {
        maxCodeLenForCodeLenAlphabet = len;
      }

      codeLensForCodeLenAlphabet[CODE_LEN_ALPHABET[i]] = (byte) len;
    }

    // build Huffman tree for CODE_LEN_ALPHABET
    int[] codeLenTree = createHuffmanTree(codeLensForCodeLenAlphabet, maxCodeLenForCodeLenAlphabet, new int[treeSize(maxCodeLenForCodeLenAlphabet)]);

    //
    // decode and build two Huffman trees defining compressed data alphabet
    //
    byte[] allCodeLens = decodeCodeLens(codeLenTree, hlit + hdist, (maxCodeLenForLiteralLenAlphabet = new int[1]));
    maxCodeLenForDistanceAlphabet = maxCodeLenForLiteralLenAlphabet;
    byte[] codeLensForLiteralLenAlphabet = new byte[hlit];
    byte[] codeLensForDistanceAlphabet = new byte[hdist];
    System.arraycopy(allCodeLens, 0, codeLensForLiteralLenAlphabet, 0, hlit);
    System.arraycopy(allCodeLens, hlit, codeLensForDistanceAlphabet, 0, hdist);

    int[] literalLenTree = createHuffmanTree(codeLensForLiteralLenAlphabet, maxCodeLenForLiteralLenAlphabet[0], new int[treeSize(maxCodeLenForLiteralLenAlphabet[0])]);
    int[] distanceTree = createHuffmanTree(codeLensForDistanceAlphabet, maxCodeLenForDistanceAlphabet[0], new int[treeSize(maxCodeLenForDistanceAlphabet[0])]);

    // decompress the rest of data
    parseData(literalLenTree, distanceTree);
  }

  private int treeSize(int maxCodeLen)
  {
    return 1 << (maxCodeLen + 1);
  }

  // builds a Huffman tree from the code lengths of an alphabet
  private int[] createHuffmanTree(byte[] codeLensForAlphabet, int maxCodeLen, int[] tree)
  {
    int[] bl_count = new int[maxCodeLen + 1];

    int symbol;

    for (symbol = 0; symbol < codeLensForAlphabet.length; symbol++)
    {
      bl_count[codeLensForAlphabet[symbol]]++;
    }

    int code = 0;
    int[] next_code = new int[maxCodeLen + 1];

    bl_count[0] = 0;

    for (int codeLen = 1; codeLen < next_code.length; codeLen++)
    {
      code += bl_count[codeLen - 1];
      code <<= 1;

      next_code[codeLen] = code;
    }

    for (symbol = 0; symbol < codeLensForAlphabet.length; symbol++)
    {
      int len = codeLensForAlphabet[symbol];

      if (len != 0)
      {
        insert(symbol, next_code[len]++, len, tree);
      }
    }

    return tree;
  }

  private byte[] decodeCodeLens(int[] codeLensTree, int numCodeLensToDecode, int[] maxCodeLen) throws IOException
  {
    byte[] codeLens = new byte[numCodeLensToDecode];
    int index = 0;
    int i, maxLen = 0, codeLen, lastValue = 0;

    while (index < numCodeLensToDecode)
    {
      codeLen = decodeNext(codeLensTree);

      // did we read a value encoding amount of consecutive zeros or copies ?
      if (codeLen >= 16)
      {
        int len = 0;
        int value = 0;

        if (m_bitIndex == 0)
        {
          // load next byte into the buffer; end of input (-1) is not handled here
          if (m_inputStream != null)
          {
            m_currentByte = m_inputStream.read();
          }
          else if (m_inputIndex < m_inputBuf.length)
          {
            m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
          }
          else
          {
            m_currentByte = -1;
          }
        }

        value = (m_currentByte >>> m_bitIndex);

        // 16 means copy the previous value 3-6 times
        if (codeLen == 16)
        {
          // read next byte if necessary
          if (8 - m_bitIndex < 2)
          {
            // load next byte into the buffer; end of input (-1) is not handled here
            if (m_inputStream != null)
            {
              m_currentByte = m_inputStream.read();
            }
            else if (m_inputIndex < m_inputBuf.length)
            {
              m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
            }
            else
            {
              m_currentByte = -1;
            }

            value |= (m_currentByte << (8 - m_bitIndex));
          }

          m_bitIndex = (m_bitIndex + 2) & 7;

          len = 3 + (value & 0x03);
          value = lastValue;
        }
        else
        {
          // 17 means write 3-10 zeros; 18 means write 11-138 zeros
          if (codeLen == 17)
          {
            // read next byte if necessary
            if (8 - m_bitIndex < 3)
            {
              // load next byte into the buffer; end of input (-1) is not handled here
              if (m_inputStream != null)
              {
                m_currentByte = m_inputStream.read();
              }
              else if (m_inputIndex < m_inputBuf.length)
              {
                m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
              }
              else
              {
                m_currentByte = -1;
              }

              value |= (m_currentByte << (8 - m_bitIndex));
            }

            m_bitIndex = (m_bitIndex + 3) & 7;

            len = 3 + (value & 0x07);
          }
          else
          {
            // read next byte if necessary
            if (8 - m_bitIndex < 7)
            {
              // load next byte into the buffer; end of input (-1) is not handled here
              if (m_inputStream != null)
              {
                m_currentByte = m_inputStream.read();
              }
              else if (m_inputIndex < m_inputBuf.length)
              {
                m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
              }
              else
              {
                m_currentByte = -1;
              }

              value |= (m_currentByte << (8 - m_bitIndex));
            }

            m_bitIndex = (m_bitIndex + 7) & 7;

            len = 11 + (value & 0x7f);
          }

          value = 0;
        }

        if (len > numCodeLensToDecode - index)
        {
          throw invalidGzipException("too many code lengths");
        }

        // write value
        for (i = 0; i < len; i++)
        {
          codeLens[index++] = (byte) value;
        }

        // remember the last meaningful value
        lastValue = value;
      }
      else
      {
        // increment the max code length if necessary
        if (codeLen > maxLen)
        {
          maxLen = codeLen;
        }

        lastValue = codeLens[index++] = (byte) codeLen;
      }
    }

    maxCodeLen[0] = maxLen;

    return codeLens;
  }

  private void parseData(int[] literalLenTree, int[] distanceTree) throws IOException
  {
    int value;

    do
    {
      value = decodeNext(literalLenTree);

      if (value < 256)
      {
        m_buf[m_bufIndex++] = (byte) value;
        m_bufIndex &= 0x7fff;

        // falling to zero means that the buffer is full
        if (m_bufIndex == 0)
        {
          // write data from the buffer to destination
          flushOutput(K32);
        }
      }
      else if (value > 256)
      {
        // 256 means end of block

        // decode the pair distance-length
        value -= 257;

        if (value >= LEN_ALPHABET.length)
        {
          throw invalidGzipException("invalid length code " + (value + 257));
        }

        int extraBits = LEN_EXTRA_BITS[value];
        // increase len by extra bits, if any
        int len = LEN_ALPHABET[value] + (extraBits > 0 ? nextBits(extraBits) : 0);
        value = decodeNext(distanceTree);

        if (value >= DISTANCE_ALPHABET.length)
        {
          throw invalidGzipException("invalid distance code " + value);
        }

        extraBits = DISTANCE_EXTRA_BITS[value];
        int distance = DISTANCE_ALPHABET[value] + (extraBits > 0 ? nextBits(extraBits) : 0);

        // now copy len bytes, starting at m_bufIndex - distance
        for (; len-- > 0;)
        {
          // copy byte at the index that is distance bytes back in the buffer
          int copyByte = m_buf[(m_bufIndex - distance) & 0x7fff];

          // write the byte to the current location
          m_buf[m_bufIndex++] = (byte) copyByte;

          m_bufIndex &= 0x7fff;

          // if the buffer is full...
          if (m_bufIndex == 0)
          {
            // write it to the destination
            flushOutput(K32);
          }
        }
      }

    }
    while (value != 256);
  }

  // stores the symbol at the tree node reached by following the bits of the code, most significant bit first
  private void insert(int symbol, int code, int codeLen, int[] tree)
  {
    int index = 0;

    for (int bitPos = codeLen - 1; bitPos >= 0; bitPos--)
    {
      if ((code & (1 << bitPos)) == 0)
      {
        index = (index << 1) + 1;
      }
      else
      {
        index = (index << 1) + 2;
      }
    }

    tree[index] = (1 << 31) | symbol;
  }

  private int decodeNext(int[] huffmanTree) throws IOException
  {
    int index = 0; // index in the Huffman tree
    int value;

    do
    {
      // read next byte if necessary
      if (m_bitIndex == 0)
      {
        // load next byte into the buffer; end of input (-1) is rejected below
        if (m_inputStream != null)
        {
          m_currentByte = m_inputStream.read();
        }
        else if (m_inputIndex < m_inputBuf.length)
        {
          m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
        }
        else
        {
          m_currentByte = -1;
        }

        if (m_currentByte == -1)
        {
          throw invalidGzipException("unexpected end of input");
        }
      }

      // select left or right below current index
      index = ((index << 1) + 1) + ((m_currentByte >>> m_bitIndex) & 1);
      m_bitIndex = (m_bitIndex + 1) & 7;

      if (index >= huffmanTree.length)
      {
        throw invalidGzipException("invalid Huffman code");
      }

      value = huffmanTree[index];
    }
    while (value >= 0);

    return 0xffff & value;
  }

  private IOException invalidGzipException(String message)
  {
    return new IOException("Invalid GZIP format: " + message);
  }

  private void skipString() throws IOException
  {
    // skip characters without processing them until we read 0
    do
    {
      if (m_inputStream != null)
      {
        m_currentByte = m_inputStream.read();
      }
      else if (m_inputIndex < m_inputBuf.length)
      {
        m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
      }
      else
      {
        m_currentByte = -1;
      }

      if (m_currentByte == -1)
      {
        throw invalidGzipException("unexpected end of input");
      }
    }
    while (m_currentByte != 0);
  }

  private void skipBytes(int n) throws IOException
  {
    while (n-- > 0)
    {
      if (m_inputStream != null)
      {
        m_currentByte = m_inputStream.read();
      }
      else if (m_inputIndex < m_inputBuf.length)
      {
        m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
      }
      else
      {
        m_currentByte = -1;
      }
    }
  }

  private int readTwoByteInt() throws IOException
  {
    return nextByte() | (nextByte() << 8);
  }

  private int readFourByteInt() throws IOException
  {
    return nextByte() | (nextByte() << 8) | (nextByte() << 16) | (nextByte() << 24);
  }

  private boolean flag(int flg, int mask)
  {
    return (flg & mask) != 0;
  }

  private int nextBits(int n) throws IOException
  {
    if (m_bitIndex == 0)
    {
      // load next byte into the buffer; end of input (-1) is not handled here
      if (m_inputStream != null)
      {
        m_currentByte = m_inputStream.read();
      }
      else if (m_inputIndex < m_inputBuf.length)
      {
        m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
      }
      else
      {
        m_currentByte = -1;
      }
    }

    int numBits;

    int value = m_currentByte >>> m_bitIndex;

    for (numBits = 8 - m_bitIndex; numBits < n; numBits += 8)
    {
      if (m_inputStream != null)
      {
        m_currentByte = m_inputStream.read();
      }
      else if (m_inputIndex < m_inputBuf.length)
      {
        m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
      }
      else
      {
        m_currentByte = -1;
      }

      value |= m_currentByte << numBits;
    }

    m_bitIndex = (m_bitIndex + n) & 7; // note: n <= 16!

    return value & ((1 << n) - 1);
  }

  private int nextByte() throws IOException
  {
    if (m_inputStream != null)
    {
      m_currentByte = m_inputStream.read();
    }
    else if (m_inputIndex < m_inputBuf.length)
    {
      m_currentByte = (m_inputBuf[m_inputIndex++] & 0xff);
    }
    else
    {
      m_currentByte = -1;
    }

    return m_currentByte;
  }

  private void flushOutput(int len) throws IOException
  {
    if (m_outputStream != null)
    {
      // write it to the destination
      m_outputStream.write(m_buf, 0, len);
    }
    else
    {
      if (len > m_outputBuf.length - m_outputIndex)
      {
        throw invalidGzipException("decoded data exceeds output size");
      }

      // copy data to the output buffer
      System.arraycopy(m_buf, 0, m_outputBuf, m_outputIndex, len);

      // update output index
      m_outputIndex += len;
    }

    // set buffer index at the beginning
    m_bufIndex = 0;
  }
}
