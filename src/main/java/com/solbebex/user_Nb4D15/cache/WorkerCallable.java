/*
 * Abstract Callable that carries an array of parameters for its call.
 */
package com.solbebex.user_Nb4D15.cache;

import java.util.concurrent.Callable;

abstract class WorkerCallable implements Callable {
    Object[] params;
}
