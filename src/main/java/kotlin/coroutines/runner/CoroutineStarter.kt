/*
 * Starts coroutines directly on the calling thread, without going through a dispatcher. The two
 * startCoroutine overloads apply the completion's thread context around the block's first run,
 * then restore it. They report the result or the thrown exception to the completion unless the
 * block suspends. startUndispatchedOrReturn instead runs a block as the body of a ScopeCoroutine
 * and returns its value directly, or COROUTINE_SUSPENDED when the caller must wait. The file-level
 * suppressions allow use of kotlinx.coroutines internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package kotlin.coroutines.runner

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object CoroutineStarter {
    // Runs the block in the calling thread under the completion's thread context;
    // the completion is resumed unless the block suspends.
    public fun <T> startCoroutine(block: suspend () -> T, completion: Continuation<T>) {
        // probeCoroutineCreated lets debug probes wrap the completion, and it is this returned
        // wrapper, not the original, that gets resumed below.
        val actualCompletion = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            // Thread context elements from the completion's context apply only to the synchronous
            // part of the run. The finally restores them even if the block throws.
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(actualCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // An exception thrown before the first suspension is delivered to the completion
            // instead of propagating to the caller.
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // A suspended block resumes the completion itself later, so resuming it here as well would
        // complete it twice.
        if (result !== COROUTINE_SUSPENDED) {
            actualCompletion.resumeWith(Result.success(result as T))
        }
    }

    public fun <R, T> startCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        val actualCompletion = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        if (result !== COROUTINE_SUSPENDED) {
            actualCompletion.resumeWith(Result.success(result as T))
        }
    }

    public fun <T, R> startUndispatchedOrReturn(s: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
        // Links the scope to its parent job before the block runs, so cancellation of the parent
        // reaches it.
        s.initParentJob()
        val result = try {
            block.startCoroutineUninterceptedOrReturn(receiver, s)
        } catch (e: Throwable) {
            // A throw is turned into a failed state, so it takes the same completion path as a
            // returned value.
            CompletedExceptionally(e)
        }
        return if (result === COROUTINE_SUSPENDED) {
            COROUTINE_SUSPENDED
        } else {
            // makeCompletingOnce moves the scope toward completion. If children are still active
            // it returns COMPLETING_WAITING_CHILDREN, the result arrives later through uCont, and
            // the caller sees a suspension.
            val state = s.makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) {
                return COROUTINE_SUSPENDED
            } else {
                if (state is CompletedExceptionally) {
                    val cause = state.cause
                    val continuation = s.uCont
                    if(RECOVER_STACK_TRACES && continuation is CoroutineStackFrame)
                        // With stack-trace recovery on and uCont being a stack frame, the rethrown
                        // exception gets frames from the waiting continuation added.
                        throw recoverFromStackFrame(cause, continuation)
                    else
                        throw cause
                }
                // Unwraps a value that may be boxed inside the job state and yields the plain
                // result.
                state.unboxState()
            }
        }
    }
}
