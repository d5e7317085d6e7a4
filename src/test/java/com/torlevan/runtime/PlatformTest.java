package com.torlevan.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.torlevan.util.Action;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

public class PlatformTest {

	static TaskSchedulerApi runtime = Platform.createRuntime();

	@Test
	public void workerRunsTaskAndScheduleSkipsCancelled() throws Exception {
		assertSame(runtime, Platform.getInstance());

		CountDownLatch ran = new CountDownLatch(1);
		CountDownLatch destructed = new CountDownLatch(1);
		Worker worker = runtime.createWorker();
		worker.start(new Task() {
			public void run() { ran.countDown(); }
			public void destruct() { destructed.countDown(); }
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertTrue(destructed.await(5, TimeUnit.SECONDS));

		CountDownLatch scheduled = new CountDownLatch(1);
		AtomicBoolean cancelledRan = new AtomicBoolean();
		Action cancelled = () -> cancelledRan.set(true);
		runtime.scheduleAfter(cancelled, 100);
		runtime.scheduleAfter(scheduled::countDown, 200);
		runtime.cancel(cancelled);
		assertTrue(scheduled.await(5, TimeUnit.SECONDS));
		assertFalse(cancelledRan.get());
	}

	@Test
	public void queueWorkerRunsQueuedActionsEvenAfterStop() throws Exception {
		QueueWorker worker = runtime.createQueueWorker();
		LinkedBlockingQueue queue = new LinkedBlockingQueue();
		AtomicBoolean hold = new AtomicBoolean(true);
		AtomicInteger ran = new AtomicInteger();
		CountDownLatch started = new CountDownLatch(1);
		queue.add((Action) () -> {
			started.countDown();
			while( hold.get() )
				Thread.onSpinWait();
		});
		worker.setQueue(queue);
		assertTrue(started.await(5, TimeUnit.SECONDS));

		for( int i = 0; i < 3; i++ )
			queue.add((Action) ran::incrementAndGet);
		worker.stop();
		hold.set(false);
		worker.start();
		assertEquals(3, ran.get());
	}

	@Test
	public void repeatingScheduleRunsUntilCancelled() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		CountDownLatch thrice = new CountDownLatch(3);
		Action tick = () -> {
			runs.incrementAndGet();
			thrice.countDown();
		};
		runtime.scheduleRepeating(tick, 0, 20);
		assertTrue(thrice.await(5, TimeUnit.SECONDS));
		runtime.cancel(tick);
		int count = runs.get();
		Thread.sleep(100);
		assertEquals(count, runs.get());
	}
}
