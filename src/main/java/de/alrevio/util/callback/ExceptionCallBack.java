/*
 * Like CallBack, but execute may throw the checked exception E.
 */
package de.alrevio.util.callback;

public interface ExceptionCallBack<T,S, E extends Exception >{
	@SuppressWarnings("unchecked")
	T execute(S... o)throws E;
}
