package unnamed

import okio.Buffer
import okio.ByteString

private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * Returns how many UTF-16 chars come before code point number [index], or -1 under the rules of
 * findCodePointIndex.
 */
public fun ByteArray.codePointIndexAt(index: Int): Int {
  return findCodePointIndex(index)
}

/**
 * Returns the same array on every call, so a write through it is seen by every user.
 */
internal val HEX_DIGIT_CHARS: CharArray get() = HEX_DIGITS

/**
 * Returns the number of UTF-16 chars that come before code point number [byteIndex] of this
 * UTF-8 [ByteArray].
 *
 * Returns -1 if a malformed sequence, a control character other than `\n` and `\r`, or U+FFFD
 * is met before that code point.
 */
private fun ByteArray.findCodePointIndex(byteIndex: Int): Int {
  // Counts UTF-16 chars: code points at or above 0x10000 add 2. charIndex counts code points.
  var codePointIndex = 0
  var i = 0

  var charIndex = 0
  // A negative byteIndex never equals charIndex, so the scan runs to the end and returns the total
  // or -1.
  while (i < size) {
    val b0 = this[i]

    // Single-byte (ASCII) code point.
    if (b0 >= 0) {
      // U+FFFD and control checks apply only to code points before the target; the target itself
      // is never rejected for them.
      if (charIndex == byteIndex)
        return codePointIndex

      val c = b0.toInt()
      when {
          // `\n` or `\r`
          c == 0x0a || c == 0x0d -> {}
          // Forbidden control characters.
          c in 0x00..0x1f || c in 0x7f..0x9f -> return -1
          // Replacement character.
          c == 0xfffd -> return -1
      }

      codePointIndex += if (c < 0x10000) 1 else 2
      i++

      charIndex++
      while (i < size) {
        val b1 = this[i]

        // Further single-byte code points in a row.
        if (b1 >= 0) {
          if (charIndex == byteIndex)
            return codePointIndex

          val c1 = b1.toInt()
          when {
              // `\n` or `\r`
              c1 == 0x0a || c1 == 0x0d -> {}
              // Forbidden control characters.
              c1 in 0x00..0x1f || c1 in 0x7f..0x9f -> return -1
              // Replacement character.
              c1 == 0xfffd -> return -1
          }

          codePointIndex += if (c1 < 0x10000) 1 else 2
          i++

          charIndex++
        } else {
          break
        }
      }
    } else {
      when {
        // Leading byte 110x xxxx.
        b0.toInt() shr 5 == -2 -> {
          // If not enough even to read the code point.
          if (size <= i + 1) {
            // A sequence cut off by the end of the array is fine only if it is the target itself.
            if (charIndex == byteIndex) return codePointIndex else return -1
          }

          // The trailing byte must be 10xx xxxx.
          val b1 = this[i + 1]
          if ((b1.toInt() and 0xc0) != 0x80) {
            if (charIndex == byteIndex) return codePointIndex else return -1
          }

          // The sign-extended high bits of both bytes cancel, and 0xf80 clears the 110 and 10
          // marker bits. Example: C3 A9 gives 0xE9.
          val codePoint = b1.toInt() xor 0xf80 xor (b0.toInt() shl 6)
          when {
            // Overlong encoding.
            codePoint < 0x80 -> {
              if (charIndex == byteIndex) return codePointIndex else return -1
            }
            charIndex == byteIndex -> return codePointIndex
            codePoint == 0xfffd -> return -1
            codePoint in 0x00..0x1f || codePoint in 0x7f..0x9f -> return -1
          }

          // Always 1 here, since two bytes reach at most 0x7FF.
          codePointIndex += if (codePoint < 0x10000) 1 else 2
          charIndex++
          i += 2
        }
        // Leading byte 1110 xxxx.
        b0.toInt() shr 4 == -2 -> {
          // If not enough even to read the code point.
          if (size <= i + 2) {
            if (charIndex == byteIndex) return codePointIndex else return -1
          }

          // Each trailing byte must be 10xx xxxx.
          val b1 = this[i + 1]
          val b2 = this[i + 2]
          if ((b1.toInt() and 0xc0) != 0x80 || (b2.toInt() and 0xc0) != 0x80)
          {
            if (charIndex == byteIndex) return codePointIndex else return -1
          }

          // Same cancelling as the two-byte case. Example: E2 82 AC gives 0x20AC.
          val codePoint = b2.toInt() xor 0xfffe1f80.toInt() xor (b1.toInt() shl 6) xor (b0.toInt() shl 12)
          when {
            // Overlong encoding.
            codePoint < 0x800 -> {
              if (charIndex == byteIndex) return codePointIndex else return -1
            }
            // UTF-16 high surrogate or low surrogate.
            codePoint in 0x00d800..0x00dfff -> {
              if (charIndex == byteIndex) return codePointIndex else return -1
            }
            charIndex == byteIndex -> return codePointIndex
            codePoint == 0xfffd -> return -1
            codePoint in 0x00..0x1f || codePoint in 0x7f..0x9f -> return -1
          }

          codePointIndex += if (codePoint < 0x10000) 1 else 2
          charIndex++
          i += 3
        }
        // Leading byte 1111 0xxx.
        b0.toInt() shr 3 == -2 -> {
          // If not enough even to read the code point.
          if (size <= i + 3) {
            if (charIndex == byteIndex) return codePointIndex else return -1
          }

          // Each trailing byte must be 10xx xxxx.
          val b1 = this[i + 1]
          val b2 = this[i + 2]
          val b3 = this[i + 3]
          if ((b1.toInt() and 0xc0) != 0x80 ||
            (b2.toInt() and 0xc0) != 0x80 ||
            (b3.toInt() and 0xc0) != 0x80)
          {
            if (charIndex == byteIndex) return codePointIndex else return -1
          }


          // Four bytes must give at least 0x10000, so anything smaller is an overlong form.
          val codePoint = b3.toInt() xor 0x381f80 xor (b2.toInt() shl 6) xor (b1.toInt() shl 12) xor (b0.toInt() shl 18)
          when {
            // Beyond the Unicode range.
            codePoint > 0x10ffff -> {
              if (charIndex == byteIndex) return codePointIndex else return -1
            }
            // UTF-16 high surrogate or low surrogate.
            codePoint in 0x00d800..0x00dfff -> {
              if (charIndex == byteIndex) return codePointIndex else return -1
            }
            // If a code point be expressed in utf-8 by 4 bytes, its value must be larger than three byte can express.
            codePoint < 0x010000 -> {
              if (charIndex == byteIndex) return codePointIndex else return -1
            }
            charIndex == byteIndex -> return codePointIndex
            codePoint == 0xfffd -> return -1
            codePoint in 0x00..0x1f || codePoint in 0x7f..0x9f -> return -1
          }

          codePointIndex += if (codePoint < 0x10000) 1 else 2
          charIndex++
          i += 4
        }
        else -> {
          // A bare 10xx xxxx trailing byte or a leading byte of 1111 1xxx starts no valid
          // sequence.
          if (charIndex == byteIndex) return codePointIndex else return -1
        }
      }
    }
  }

  // All code points were counted without reaching [byteIndex].
  return codePointIndex
}

/**
 * Returns the integer value represented by a hexadecimal digit.
 * @throws IllegalArgumentException if the character is not a valid hexadecimal digit.
 */
fun Char.hexDigitValue() = parseHexDigit(this)

/**
 * Accepts upper and lower case, so 'F' and 'f' both give 15.
 */
private fun parseHexDigit(c: Char): Int {
  return when (c) {
    in '0'..'9' -> c - '0'
    in 'a'..'f' -> c - 'a' + 10
    in 'A'..'F' -> c - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $c")
  }
}

fun ByteString.commonWrite(buffer: Buffer, offset: Int, byteCount: Int) {
  buffer.write(data, offset, byteCount)
}
