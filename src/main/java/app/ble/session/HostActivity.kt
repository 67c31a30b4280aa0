/*
 * Wraps a given Context as an Activity whose reset looks up a class and a static method by name
 * through reflection and invokes that method with the application context.
 */
package app.ble.session

import android.app.Activity
import android.content.Context
import android.os.Bundle
import java.lang.reflect.InvocationTargetException

class HostActivity(
    private val environment: Context
) : Activity(), Resettable {

  /**
   * Returns the constructor's Context instead of the framework one, so reset derives its context
   * from environment.
   */
  override fun getApplicationContext(): Context {
        return environment
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun reset() {
        // The first call yields environment through the override; the second asks environment for
        // its own application context.
        val context = applicationContext.applicationContext

        // Resolves a static method by reflection and calls it with the application context.
        val initMethod =
            Class.forName(
                StringDecoder.decodeShort(
                    "",
                    (StringKeyE70F.value() xor 0xe70f870e.toInt()).toChar(),
                    (StringKey7419.value() xor 0x7419db75).toChar()
                )
            )
                .getMethod(
                    StringDecoder.decode(
                        "",
                        (StringKeyE70F.value() xor 0xe70f8761.toInt()).toChar(),
                        (StringKeyC711.value() xor 0xc711b73e.toInt()).toChar(),
                        (StringKeyC711.value() xor 0xc711b702.toInt()).toChar()
                    ),
                    Class.forName(
                        StringDecoder.decode(
                            "",
                            (StringKeyE70F.value() xor 0xe70f87c8.toInt()).toChar(),
                            (StringKey7419.value() xor 0x7419dbc7).toChar(),
                            (StringKeyC711.value() xor 0xc711b703.toInt()).toChar()
                        )
                    )
                )

        // The target method takes one parameter whose type is also found by name; null is the
        // receiver because the method is static.
        try {
            initMethod.invoke(null, context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }
}
