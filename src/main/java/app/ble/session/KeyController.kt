/*
 * Time-based lock held by one caller at a time: acquire takes it when no owner is set and
 * availableAt has passed, release frees it and can delay the next acquire, and a failed acquire
 * throws if the holder has kept it too long.
 */
package app.ble.session

class KeyController(private val timeSource: TimeSource = SystemTimeSource()) {

    private var availableAt = 0L
    private var lockedAt = 0L
    private var owner: Any? = null

    @Synchronized
    fun acquire(who: Any): Boolean {
        val now = timeSource.getElapsedMillis()
      // Example: a release at 5000 ms with 3000 ms retention sets availableAt to 8000, so acquires
      // before 8000 fail even with no owner.
      return if (owner == null && now >= availableAt) {
            owner = who
            lockedAt = now
            true
        } else {

            checkTimeout(now)
            false
        }
    }

  fun tryAcquire(who: Any): Boolean = acquire(who)

    // Fails when the current holder has kept the lock for more than 20 s.
    private fun checkTimeout(currentTimeMillis: Long) {
        // Before availableAt the lock is cooling down after a release, so no timeout is checked.
        if (currentTimeMillis < availableAt) return
        // Reached only with an owner set; lockedAt 1000 and now 21001 throws, while now 21000 does
        // not.
        if (currentTimeMillis > lockedAt + 20000L) {
            throw IllegalStateException(
                StringDecoder.decode(
                    "",
                    (StringKeyC711.value() xor 0xc711b726.toInt()).toChar(),
                    (StringKey9C93.value() xor 0x9c93e0bf.toInt()).toChar(),
                    (StringKey7419.value() xor 0x7419db71).toChar()
                ) + currentTimeMillis
                    + StringDecoder.decode(
                    "",
                    (StringKey7419.value() xor 0x7419dbc4).toChar(),
                    (StringKey9C93.value() xor 0x9c93e003.toInt()).toChar(),
                    (StringKey7419.value() xor 0x7419db72).toChar()
                ) + lockedAt
                    + StringDecoder.decodeShort(
                    "",
                    (StringKey7419.value() xor 0x7419db63).toChar(),
                    (StringKeyC711.value() xor 0xc711b703.toInt()).toChar()
                ) + availableAt
                    + StringDecoder.decode(
                    "",
                    (StringKey7419.value() xor 0x7419db55).toChar(),
                    (StringKeyE70F.value() xor 0xe70f8791.toInt()).toChar(),
                    (StringKey9C93.value() xor 0x9c93e0dc.toInt()).toChar()
                ) + owner
            )
        }
    }

    @Synchronized
    fun release(who: Any, retentionDurationMillis: Long = 0L): Boolean {
    // Identity check: only the exact object passed to acquire can release; any other caller gets
    // false and nothing changes.
    return if (owner === who) {
      availableAt = timeSource.getElapsedMillis() + retentionDurationMillis
      owner = null
      true
    } else {
        false
      }
    }


    fun isOwnedBy(who: Any): Boolean {
        return who === owner
    }
}
