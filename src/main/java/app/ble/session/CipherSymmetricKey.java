/*
 * Wraps a JCE Key as a SymmetricKey. It encrypts and decrypts with an explicit IV, computes a
 * CMAC, derives child keys through a KDF, and unpacks concatenated encrypted keys. encrypt and
 * decrypt both go through crypt, which creates one shared Cipher on first use and re-initializes
 * it on every call. cmac keeps a second Cipher of its own, and both methods are synchronized
 * because those fields are shared. decryptCts builds a fresh Cipher each time and backs unprotect.
 * Key material comes either from raw bytes, which getBytes copies out and destroy overwrites, or
 * from an existing Key object.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyWrapProvider;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherSymmetricKey implements SymmetricKey, KeyDerivable {

  private final EncryptionAlgorithm algorithm;
  private final byte[] keyBytes;
  private final Key key;
  private static final byte MASK_BYTE = -0x79; // 0b10000111, the CMAC Rb constant 0x87

  /**
   * Null until the first crypt call creates it; after that it is reused and re-initialized for
   * each operation.
   */
  public Cipher cipher;
  /**
   * Separate from cipher and created on the first cmac call.
   */
  public Cipher cmacCipher;

  /**
   * The byte array is stored as given, without a copy; transformation is only the algorithm name
   * handed to SecretKeySpec.
   */
  public CipherSymmetricKey(EncryptionAlgorithm algorithm, String transformation, byte[] keyBytes) {
    this.algorithm = algorithm;
    this.keyBytes = keyBytes;
    this.key = new SecretKeySpec(keyBytes, transformation);
  }

  /**
   * With no raw bytes, getBytes throws and destroy does nothing for keys built this way.
   */
  public CipherSymmetricKey(EncryptionAlgorithm algorithm, Key key) {
    this.algorithm = algorithm;
    this.keyBytes = null; // Not a byte key
    this.key = key;
  }

  public CipherSymmetricKey(EncryptionAlgorithm algorithm, byte[] keyBytes) {
    // Uses the algorithm's own name as the SecretKeySpec algorithm.
    this(algorithm, algorithm.algorithmName(), keyBytes);
  }

  // CMAC subkey doubling: shift left by one bit and XOR Rb if the top bit was set
  private byte[] doubleBlock(byte[] block) {
    // Works on a copy so L and K1 stay intact for the next doubling. Example with a 16-byte block
    // whose first byte is 0x80 and last is 0x01: the top bit is set, the shift makes the last byte
    // 0x02, and the XOR turns it into 0x85.
    byte[] result = block.clone();
    boolean b = BitUtils.getBit(result[0], 7);
    shiftLeft(result);
    if(b) {
      result[result.length - 1] ^= MASK_BYTE;
    }
    return result;
  }

  /**
   * Initializes a pre created cipher.
   * @param cipher cipher to be initialized
   * @param direction true for encrypt, false for decrypt.
   * @param iv initialization vector
   */
  private void initCipher(Cipher cipher, boolean direction, byte[] iv) {
    int mode = direction ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
    try {
      // Each init takes a new IvParameterSpec and resets any chaining state left by earlier update
      // calls.
      cipher.init(mode, key, new IvParameterSpec(iv));
    } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
      throw CryptoErrors.invalidArgument(
          StringDecoder.decodeWith("", (char)(CharKeyC.fourthKey() ^ 0x7419db01), (char)(CharCodeTable.firstKey() ^ 0x9c93e0d1))
      );
    }
  }

  /**
   * XORs in place over data1's length; data2 must be at least that long.
   */
  private static void xorInto(byte[] data1, byte[] data2) {
    for(int i = 0; i < data1.length; i++) {
      data1[i] = (byte) (data1[i] ^ data2[i]);
    }
  }

  /**
   * With doPadding, encryption appends 0x80 followed by zeros and decryption strips it. Without
   * it, the data goes to a single doFinal unchanged.
   */
  private synchronized byte[] crypt(boolean direction, byte[] iv, byte[] data, boolean doPadding) {
    if (cipher == null) {
      cipher = createCipher();
    }
    initCipher(cipher, direction, iv);
    int blockSize = algorithm.blockSize();
    try {
      if(doPadding) {
        if (direction) {
          byte[] encryptedData = cipher.update(data);

          // n is always between 1 and blockSize. With 16-byte blocks, 20 bytes give n = 12 and 32
          // bytes give a whole extra block of 16.
          int n = blockSize - (data.length % blockSize);
          byte[] rest = new byte[blockSize];
          rest[0] = -0x80;
          byte[] lastBlock = cipher.doFinal(rest, 0, n);
          // update returns null when it only buffers, as with data shorter than a block, so then
          // the doFinal output alone is the result.
          return encryptedData != null ? ByteArrayUtils.concat(encryptedData, lastBlock) : lastBlock;
        } else {
          byte[] decrypted = cipher.doFinal(data);
          int i;
          // i ends on the last nonzero byte, or on 0 if every later byte is zero.
          for (i = decrypted.length - 1; i > 0; i--) {
            if (decrypted[i] != 0) {
              break;
            }
          }
          // For a plaintext ending 41 80 00 00, i stops at the 0x80 and the result ends at 0x41.
          // Any other last nonzero byte is a security-status error.
          if (decrypted[i] != -0x80) {
            throw CryptoErrors.securityStatusNotSatisfied(
                StringDecoder.decodeText("", (char)(CharKeyC.fourthKey() ^ 0x7419dbf8), (char)(CharKeyB.secondKey() ^ 0xc711b7a7), (char)(CharCodeTable.firstKey() ^ 0x9c93e0d8))
            );
          }
          return Arrays.copyOf(decrypted, i);
        }
      } else {
        return cipher.doFinal(data);
      }
    } catch (IllegalBlockSizeException e) {
      // Checked cipher failures are rethrown as the library's unchecked security-status error.
      throw CryptoErrors.securityStatusNotSatisfied(
          StringDecoder.decodeText("", (char)(CharKeyA.thirdKey() ^ 0xe70f8717), (char)(CharCodeTable.firstKey() ^ 0x9c93e08b), (char)(CharKeyA.thirdKey() ^ 0xe70f872e))
      );
    } catch (BadPaddingException e) {
      throw CryptoErrors.securityStatusNotSatisfied(
          StringDecoder.decodeText("", (char)(CharKeyC.fourthKey() ^ 0x7419db85), (char)(CharKeyB.secondKey() ^ 0xc711b73a), (char)(CharKeyC.fourthKey() ^ 0x7419db73))
      );
    }
  }

  /**
   * Shift bit array one step to the left.
   * @param bytes the array to shift in place
   */
  private static void shiftLeft(byte[] bytes) {
    // Walks from the last byte to the first, carrying each top bit into the low bit of the byte
    // before it; the first byte's top bit is dropped. Example: {0x01, 0x80} becomes {0x03, 0x00}.
    int overflow = 0;
    for (int i = bytes.length - 1; i >= 0; i--) {
      // Keeps the unsigned original so the carry is read before the byte is overwritten.
      int b = bytes[i] & 0xFF;
      bytes[i] = (byte) (bytes[i] << 1);
      bytes[i] = (byte) (bytes[i] | overflow);
      overflow = b >>> 7;
    }
  }

  private Cipher createCipher() {
    try {
      // The transformation can differ from the algorithmName used for the SecretKeySpec.
      return Cipher.getInstance(algorithm.algorithmTransformation());
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      throw new UnsupportedOperationException(
          StringDecoder.decodeText("", (char)(CharKeyB.secondKey() ^ 0xc711b7d6), (char)(CharCodeTable.firstKey() ^ 0x9c93e09e), (char)(CharKeyB.secondKey() ^ 0xc711b700)) + algorithm.algorithmTransformation());
    }
  }

  @Override
  public EncryptionAlgorithm algorithm() {
    return algorithm;
  }

  /**
   * Calculate a cmac over the given data.
   * @param data the data
   * @return the last block of the cmac calculation of given data.
   */
  @Override
  public synchronized byte[] cmac(byte[] data) {
    // Generate subkeys:
    byte[] L, K1, K2, Mlast;
    int number_of_blocks;

    int blockSize = algorithm.blockSize();
    byte[] iv = new byte[blockSize];

    boolean padding = true;

    // The last block is always handled apart. With 16-byte blocks, 20 bytes give 2 blocks with a
    // padded tail, 32 bytes give 2 blocks with no padding, and 0 bytes give 1 padded block.
    number_of_blocks = (data.length / blockSize) + 1;

    if ((data.length % blockSize == 0) && !(data.length == 0)) {
      padding = false;
      number_of_blocks = number_of_blocks - 1;
    }

    Mlast = new byte[blockSize];
    // For 20 bytes this copies 4 bytes from offset 16; for 32 bytes, a full block from offset 16.
    System.arraycopy(data, (number_of_blocks - 1) * blockSize, Mlast, 0, padding ? data.length % blockSize : blockSize);
    // When padding, 0x80 goes right after the copied tail. Otherwise the index is 0 and the byte
    // is rewritten with itself.
    Mlast[data.length % blockSize] = padding ? (byte) 0x80 : Mlast[data.length % blockSize];

    if(cmacCipher == null) {
      cmacCipher = createCipher();
    }

    initCipher(cmacCipher, true, iv); //encryption direction
    // L is the cipher output for an all-zero block; K1 and K2 are doubled from it.
    L = cmacCipher.update(iv);
    K1 = doubleBlock(L);
    K2 = doubleBlock(K1);

    // A padded last block is masked with K2 and a full one with K1.
    if (padding) {
      xorInto(Mlast, K2);
    } else {
      xorInto(Mlast, K1);
    }

    // Re-initializing restarts chaining at the zero IV, so the subkey block does not carry into
    // the MAC.
    initCipher(cmacCipher, true, iv); //encryption direction
    // Outputs of the leading blocks are discarded; only the chained state they leave matters.
    for(int i = 0; i < (number_of_blocks - 1) * blockSize; i+= blockSize) {
      cmacCipher.update(data, i, blockSize);
    }
    // The output for the masked last block is the tag.
    return cmacCipher.update(Mlast, 0, blockSize);
  }

  @Override
  public byte[] decrypt(byte[] data, byte[] iv, boolean doPadding) {
    return crypt(false, iv, data, doPadding);
  }

  @Override
  public SymmetricKey deriveNIST_800_108(byte[] diversifier, int bits, byte[] seos_diversifier) {
    // Uses this key as the KDF's CMAC key and wraps the result as a new key of the same algorithm.
    return new CipherSymmetricKey(algorithm, Nist800108Kdf.cmacKdf(this, diversifier, bits, seos_diversifier));
  }

  @Override
  public void destroy() {
    if (keyBytes != null) {
      // Only raw-byte keys have bytes to overwrite.
      new Random().nextBytes(keyBytes);
    }
  }

  @Override
  public byte[] encrypt(byte[] data, byte[] iv, boolean doPadding) {
    return crypt(true, iv, data, doPadding);
  }

  @Override
  public byte[] getBytes() {
    if(keyBytes == null) {
      throw new IllegalStateException(
          StringDecoder.decodeWith("", (char)(CharKeyB.secondKey() ^ 0xc711b722), (char)(CharKeyA.thirdKey() ^ 0xe70f872a))
      );
    }
    // A copy, so callers cannot change the stored bytes.
    return keyBytes.clone();
  }

  @Override
  public byte[] protect(List<SymmetricKey> list) {
    throw new UnsupportedOperationException(
        StringDecoder.decodeWith("", (char)(CharCodeTable.firstKey() ^ 0x9c93e057), (char)(CharCodeTable.firstKey() ^ 0x9c93e0d1)));
  }

  @Override
  public List<SymmetricKey> unprotect(byte[] data, SymmetricKeyWrapProvider provider) {
    byte[] key;
    int key_length = algorithm.keySize();
    // The input must be whole keySize chunks. For example, with keySize 16, 32 bytes yield two
    // keys, while 20 bytes are rejected with both lengths in the message.
    if (data.length % key_length != 0) {
      throw CryptoErrors.invalidArgument(
          StringDecoder.decodeText("", (char)(CharKeyA.thirdKey() ^ 0xe70f87a0), (char)(CharKeyA.thirdKey() ^ 0xe70f87e2), (char)(CharKeyB.secondKey() ^ 0xc711b704)) + data.length +
                  StringDecoder.decodeWith("", (char)(CharKeyC.fourthKey() ^ 0x7419db1c), (char)(CharKeyC.fourthKey() ^ 0x7419db71)) + key_length);
    }
    List<SymmetricKey> list = new ArrayList<>();
    for (int i = 0; i < data.length; i += key_length) {
      // Each chunk is decrypted on its own under a zero IV and then handed to provider.wrap.
      key = decryptCts(Arrays.copyOfRange(data, i, i + key_length));
      list.add(provider.wrap(algorithm, key));
    }
    return list;
  }

  @Override
  public Key getKey() {
    return key;
  }

  /**
   * Decrypts CBC data with ciphertext stealing, using a zero IV.
   */
  public byte[] decryptCts(byte[] data){
    int bs = algorithm.blockSize();
    int rest = data.length % bs;
    // Rounds up. With 16-byte blocks, 20 bytes give rest 4 and nblocks 2.
    int nblocks = (data.length / bs) + ((data.length % bs) == 0 ? 0 : 1);

    // A new Cipher for each call, so this method touches neither shared field and needs no lock.
    Cipher oracle = createCipher();
    initCipher(oracle, false, new byte[bs]);

    try {
      //block-aligned case
      if ((data.length % bs) == 0) {
        return oracle.doFinal(data);
      }

      // A lone partial block has no earlier block to borrow bytes from.
      if (nblocks == 1) { //a single partial block cannot be decrypted
        throw CryptoErrors.securityStatusNotSatisfied(
          StringDecoder.decodeWith("", (char)(CharCodeTable.firstKey() ^ 0x9c93e084), (char)(CharKeyB.secondKey() ^ 0xc711b701)));
      }
      else {
        // Decrypts the final bs bytes as one block. For 20 bytes that is bytes 4 to 19, giving Cn.
        byte[] Cn = oracle.doFinal(data, data.length - bs, bs);
        // Resets so the remaining blocks chain from the zero IV, not from the block just
        // decrypted.
        initCipher(oracle, false, new byte[bs]);
        ByteBuffer decrypted = ByteBuffer.allocate(data.length);
        // Decrypts the full blocks before the last two: none for 20 bytes, one for 36.
        for (int i = 0; i < nblocks - 2; ++i) {
          byte[] block = oracle.update(data, i * bs, bs);
          decrypted.put(block);
        }
        // Takes the rest bytes at the start of the second-to-last block, which is bytes 0 to 3 for
        // 20 bytes.
        byte[] Pn = Arrays.copyOfRange(data, (nblocks - 2) * bs, (nblocks - 2) * bs + rest);
        // A partial block is only buffered, and update may return null for it.
        byte[] block = oracle.update(Pn);
        if (block != null)
          decrypted.put(block);
        // The buffered Pn bytes plus Cn's tail form one full block, which doFinal decrypts in
        // chain order.
        byte[] decryptCn = oracle.doFinal(Cn, rest, bs - rest);
        decrypted.put(decryptCn);
        // The final rest bytes of plaintext are Pn XOR Cn's head. Pn is reused after the cipher
        // has consumed it.
        xorInto(Pn, Arrays.copyOfRange(Cn, 0, rest));
        decrypted.put(Pn);
        // The output fills exactly (nblocks-1)*bs + rest = data.length bytes, so array() has no
        // slack.
        return decrypted.array();
      }
    }
    catch (BadPaddingException | IllegalBlockSizeException e) {
      throw CryptoErrors.securityStatusNotSatisfied(
          StringDecoder.decodeText("", (char)(CharKeyB.secondKey() ^ 0xc711b7a0), (char)(CharKeyA.thirdKey() ^ 0xe70f8702), (char)(CharCodeTable.firstKey() ^ 0x9c93e0dd)));
    }
  }
}
