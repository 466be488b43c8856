package rx.observer;

import af.i_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer that wraps Consumers for handling success values and errors.
 *
 * @param <T> the value type
 */
public final class ConsumerSingleObserver<T> extends AtomicReference<df.b_2>
implements i_2<T>, df.b_2 {
	private static final long serialVersionUID = -7012088219455310787L;
	final ff.c_2<? super T> successConsumer;
	final ff.c_2<? super Throwable> errorConsumer;
	public ConsumerSingleObserver(ff.c_2<? super T> successConsumer, ff.c_2<? super Throwable> errorConsumer) {
		this.successConsumer = successConsumer;
		this.errorConsumer = errorConsumer;
	}

	@Override
	public void b(df.b_2 s) {
		gf.b_2.setOnce(this, s);
	}
	
	@Override
	public void c(T t) {
		// The DISPOSED mark is set before the consumer runs, so isDisposed() is already true
		// inside it.
		lazySet(gf.b_2.DISPOSED);
		try {
			successConsumer.accept(t);
		} catch (Throwable ex) {
			ef.b_2.b(ex);
			pf.a_2.m(ex);
		}
	}
	@Override
	public void a(Throwable t) {
		lazySet(gf.b_2.DISPOSED);
		try {
			errorConsumer.accept(t);
		} catch (Throwable e) {
			ef.b_2.b(e);
			// Both the original error and the consumer's failure are kept together.
			pf.a_2.m(new ef.a_2(t, e));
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
