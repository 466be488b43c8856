package rx.observer;

import af.f_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer that wraps value, error, completion and subscription callbacks.
 *
 * @param <T> the value type
 */
public final class ConsumerMaybeObserver<T> extends AtomicReference<df.b_2>
implements f_2<T>, df.b_2 {

	private static final long serialVersionUID = -7251123623727029452L;
	
	final ff.c_2<? super T> successConsumer;
	final ff.c_2<? super Throwable> errorConsumer;
	final ff.a_2 completeAction;
	final ff.c_2<? super df.b_2> subscriptionConsumer;
	public ConsumerMaybeObserver(ff.c_2<? super T> successConsumer,
			ff.c_2<? super Throwable> errorConsumer, ff.a_2 completeAction,
			ff.c_2<? super df.b_2> subscriptionConsumer) {
		super();
		this.successConsumer = successConsumer;
		this.errorConsumer = errorConsumer;
		this.completeAction = completeAction;
		this.subscriptionConsumer = subscriptionConsumer;
	}

	@Override
	public void b(df.b_2 d) {
		if (gf.b_2.setOnce(this, d)) {
			try {
				// If the subscription consumer throws, the upstream d is disposed and the failure
				// is passed to a.
				subscriptionConsumer.accept(this);
			} catch (Throwable ex) {
				ef.b_2.b(ex);
				d.dispose();
				a(ex);
			}
		}
	}
	
	@Override
	public void e(T t) {
		// A success value does not mark this observer disposed, unlike a and c.
		if (!isDisposed()) {
			try {
				successConsumer.accept(t);
			} catch (Throwable ex) {
				ef.b_2.b(ex);
				get().dispose();
				a(ex);
			}
		}
	}
	@Override
	public void a(Throwable t) {
		// The error consumer runs at most once. Errors after disposal do not reach it.
		if (!isDisposed()) {
			lazySet(gf.b_2.DISPOSED);
			try {
				errorConsumer.accept(t);
			} catch (Throwable ex) {
				ef.b_2.b(ex);
				pf.a_2.m(new ef.a_2(t, ex));
			}
		} else {
			pf.a_2.m(t);
		}
	}
	@Override
	public void c() {
		// The complete action is skipped once the observer is disposed, and it runs at most once.
		if (!isDisposed()) {
			lazySet(gf.b_2.DISPOSED);
			try {
				completeAction.run();
			} catch (Throwable ex) {
				ef.b_2.b(ex);
				pf.a_2.m(ex);
			}
		}
	}
	
	@Override
	public void dispose() {
		gf.b_2.dispose(this);
	}
	
	@Override
	public boolean isDisposed() {
		return get() == gf.b_2.DISPOSED;
	}
}
