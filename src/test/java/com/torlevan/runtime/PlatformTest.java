package com.torlevan.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

public class PlatformTest {

	@Test
	public void workerRunsTaskAndScheduleSkipsCancelled() throws Exception {
		TaskSchedulerApi runtime = Platform.createRuntime();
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
		com.torlevan.util.Action cancelled = () -> cancelledRan.set(true);
		runtime.scheduleAfter(cancelled, 100);
		runtime.scheduleAfter(scheduled::countDown, 200);
		runtime.cancel(cancelled);
		assertTrue(scheduled.await(5, TimeUnit.SECONDS));
		assertFalse(cancelledRan.get());
	}
}
