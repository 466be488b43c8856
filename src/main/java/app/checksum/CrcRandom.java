package app.checksum;

/**
 *
 *  Generates a byte stream from a state that is updated
 *	with CRC-32 steps.
 */
public class CrcRandom {
	/**
	 * Shared by all instances, filled once in the static block and only read afterwards.
	 */
	private static final int crcTable[] = new int[256];
	private final int state[] = new int[3];
	
	static {
		   int POLYNOMIAL = 0xEDB88320; 
		   for(int b = 0; b < 256; ++b) {
	            int crc = b;
	            for(int i = 8;--i>=0;)
	                if ((crc&1)==1)
	                    crc = (crc>>>1)^POLYNOMIAL;
	                else
	                    crc >>>= 1;
	            crcTable[b] = crc;
	        }
	}
	
	/**
	 * Reads the state without changing it, so it returns the same byte until update is called
	 * again.
	 */
	public byte nextByte() {
        int in = state[2] | 0x00000002;
        
		return (byte)((in *(in^1)) >>> 8);
	}

	/**
	 * Use the seed string to initialize values
	 * according to CRC32 alg.
	 * @param key the seed characters
	 */
	public void seed(char[] key) {
		// Reset before feeding the key, so the same key always yields the same state.
		state[0] = 0x12345678; 
		state[1] = 0x23456789;
		state[2] = 0x34567890;
		for (int i = 0; i < key.length; i++) {
			byte c = (byte) (key[i] & (byte)0xff);
			update(c);
		}
	}

	private int crcUpdate(int crc,byte b){
		 return  crcTable[(crc^ b)&255]^(crc>>>8);
	}

	public void update(byte b) {
		state[0] = crcUpdate(state[0],b);
		state[1] = (state[1]+(state[0]&0xff));
		state[1]= (int) (134775813 * state[1] +1);
		state[2] = crcUpdate(state[2],(byte)(state[1]>>24));
	}

}
