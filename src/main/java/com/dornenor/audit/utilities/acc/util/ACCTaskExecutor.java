/*
 * Shared singleton thread pool that runs submitted Runnables on daemon threads, so pending work
 * does not keep the JVM alive.
 */
package com.dornenor.audit.utilities.acc.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ACCTaskExecutor {
    
    public static final ACCTaskExecutor INSTANCE = new ACCTaskExecutor();
    
	private ExecutorService pool;

	private ACCTaskExecutor(){
	    // Core size is the processor count capped at 4; extra threads, up to 10, start only once
	    // the 50-slot queue is full, and idle extras exit after 10 seconds. On an 8-core machine 4
	    // threads run, and the 51st waiting task starts a fifth thread.
	    pool = new ThreadPoolExecutor( 
                Math.min(Runtime.getRuntime().availableProcessors(), 4), 10, 
                10L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(50, false), new MyThreadFactory());		
    }
	
	public void execute(Runnable r) {
		pool.execute(r); 
	}
	
	public boolean isShutdown() {
		return pool.isShutdown();
	}

	public void shutdown() {
		// Interrupts running tasks and drops queued ones; the pool cannot be reused afterwards.
		pool.shutdownNow();
	}

    class MyThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            t.setName("ACCTaskExecutor Pool Thread");
            return t;
        }
    }
}
