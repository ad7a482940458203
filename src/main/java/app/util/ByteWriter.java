/*
 * Writes into a byte array supplied by the caller at a running position. setBuffer must come first
 * and resets the position to 0, then writeBigEndian and append each advance it.
 */
package app.util;

public class ByteWriter {
    public byte[] buffer;
    public int position;

    public ByteWriter(){
    }


    public void setBuffer(byte[] buffer)
    {
        this.buffer = buffer;
        this.position = 0;
    }

    // Writes the lowest byteLen bytes of value, most significant byte first.
    public void writeBigEndian(int byteLen, int value)
    {
        int shiftCnt = 0;
        for (int i = 0; i < byteLen; i++){
            // Example: byteLen 2 and value 0x1234 give shifts of 8 then 0, writing 0x12 then 0x34,
            // and any higher bytes of value are dropped.
            shiftCnt = byteLen - i - 1;
            shiftCnt = shiftCnt * 8;
            buffer[position++] = (byte)((value >> shiftCnt) & 0xFF);
        }
    }

    public void append(byte[] value) {
        System.arraycopy(value, 0, buffer, this.position, value.length);
        this.position += value.length;
    }

    public void release() {
        this.buffer = null;
    }
}
