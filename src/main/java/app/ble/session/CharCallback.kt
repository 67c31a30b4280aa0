package app.ble.session

// Key holder of the string-hiding scheme: it gives a fixed key (0); nothing is decoded with it.
object CharCallback { @JvmStatic fun callback1(): Int = 0 }
