// Stands in for Flutter's embedding: the engine and its Dart executor, which is also the binary messenger.
package io.flutter.embedding.engine

class a_2 {
    private val dartExecutor = DartExecutor()

    fun h() = dartExecutor
}

class DartExecutor {
    val handlers = HashMap<String, (Any?, (Any?) -> Unit) -> Unit>()

    fun k() = this

    /** Dart's part: hands a message sent to [channel] to its handler. */
    fun send(channel: String, message: Any?, reply: (Any?) -> Unit) {
        // Delivers locally, whereas Flutter's executor sends to Dart.
        handlers[channel]?.invoke(message, reply)
    }
}
