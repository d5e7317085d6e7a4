/*
 * Spreads channels over several selector loops. acquireSelector returns the first loop whose load
 * is below selectorLimit, or creates and keeps a new loop when none has room. On the way it may
 * stop a trailing idle loop.
 */
package com.torlevan.addon.net;

import com.torlevan.logging.Logger;
import com.torlevan.runtime.TaskSchedulerApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SelectorPool {

    private TaskSchedulerApi selectorSource;
    private int selectorLimit;
    private Logger logger;
    private int perSelectorLimit;
    private List selectors;

    public SelectorPool(TaskSchedulerApi selectorSource, int selectorLimit, Logger logger)
            throws IOException {
        this.selectorSource = selectorSource;
        this.selectorLimit = selectorLimit;
        this.logger = logger;
        // Threshold for trimming. Example: with selectorLimit 30 this is 10, so an empty last loop
        // is stopped only while the loop before it holds fewer than 10 channels.
        perSelectorLimit = selectorLimit / 3;
        selectors = new ArrayList();
    }

    public SelectorLoop acquireSelector() {
        synchronized ( selectors ) {
            int size = selectors.size();

            for ( int i = 0; i < size; i++ ) {
                SelectorLoop loop = (SelectorLoop) selectors.get(i);

                if ( loop.getLoad() < selectorLimit ) {
                    // Shutdown the last loop if it is unused and the loop
                    // before it has little load...
                    if ( size > 0 && i < size - 1 ) {
                        SelectorLoop loopLast = (SelectorLoop) selectors.get(size - 1);
                        SelectorLoop loopBeforeLast = (SelectorLoop) selectors.get(size - 2);

                        if ( loopLast.getLoad() == 0 && loopBeforeLast.getLoad() < perSelectorLimit ) {
                            selectors.remove(size - 1);
                            loopLast.stop();
                        }
                    }

                    return loop;
                }
            }

            // None of the selector-loops left capacity for more connections,
            // create a new loop for this new one than.
            SelectorLoop loop = null;

            // If the selector can't be opened, the error is logged as fatal and null is returned.
            try {
                loop = new SelectorLoop(selectorSource.createWorker(), logger);
                selectors.add(loop);
            } catch ( IOException ioe ) {
                logger.fatal(ioe.getMessage(), ioe);
            }

            return loop;
        }
    }

    public void shutdown() {
        for ( SelectorLoop loop : (List<SelectorLoop>) selectors )
            loop.stop();
    }
}
