// Stands in for Flutter's embedding: the method call and the method channel.
package d8

import io.flutter.embedding.engine.DartExecutor

class j_2(val a: String, val b: Any?)

class k_2(private val messenger: DartExecutor, private val name: String) {
    /** The result of a call: a() answers success with a value, c() "not implemented", an empty reply. */
    class d(private val reply: (Any?) -> Unit) {
        fun a(value: Any?) = reply(Result.success(value))

        fun c() = reply(null)
    }

    fun e(handler: (j_2, d) -> Unit) {
        // The call object reaches the handler as is, while Flutter's channel encodes it through a
        // codec.
        messenger.handlers[name] = { message, reply -> handler(message as j_2, d(reply)) }
    }
}
