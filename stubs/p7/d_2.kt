// Stands in for Flutter's embedding: the activity that creates the engine and hands it to C().
package p7

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.a_2

open class d_2 : Activity() {
    lateinit var flutterEngine: a_2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bare engine; Flutter's activity also runs Dart.
        flutterEngine = a_2()
        C(flutterEngine)
    }

    open fun C(flutterEngine: a_2) {}
}
