/*
 * Wraps a DefaultListSelectionModel so that selection changes can be frozen. lock takes a fair
 * one-permit semaphore and records the calling thread, and release clears that state and returns
 * the permit. While locked, every mutating call from the locking thread is ignored, and a mutating
 * call from another thread waits until the release and then goes ahead. Read calls and listener
 * registration go straight to the delegate, and each method writes a trace line to standard error.
 */
package org.ralsarix.swing;

import java.util.concurrent.Semaphore;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class ObjectTableListSelectionModel implements ListSelectionModel {

    private ListSelectionModel delegate;

    private Semaphore lock = new Semaphore(1, true);

    /**
     * The thread holding the lock, compared by identity in checkLock.
     */
    private Object locker;

    /**
     * True only between lock and release.
     */
    private boolean locked;

    public ObjectTableListSelectionModel() {
        delegate = new DefaultListSelectionModel();
        locked = false;
    }

    /**
     * Blocks until the permit is free, so a second lock waits for the matching release. Every path
     * that locks must release, or later mutating calls from other threads block.
     */
    public void lock() {
        System.err.println("lock");
        try {
            lock.acquire();
            locker = Thread.currentThread();
            locked = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        System.err.println("release");
        locked = false;
        locker = null;
        lock.release();
    }

    /**
     * Returns true when the caller must skip its change. Another thread that sees the lock waits
     * by acquiring the permit and returning it at once, then reads locked again, which is false
     * after release, so its call proceeds. The locking thread gets true straight away, since
     * acquiring its own permit would block it.
     */
    private boolean checkLock() {
        if (locked && locker != Thread.currentThread()) {
            try {
                lock.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            lock.release();
        }
        return locked;
    }

    @Override
    public void addListSelectionListener(ListSelectionListener x) {
        System.err.println("void addListSelectionListener(ListSelectionListener)");
        delegate.addListSelectionListener(x);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        System.err.println("void addSelectionInterval(" + index0 + ", " + index1 + ")");
        if (checkLock()) {
            return;
        }
        delegate.addSelectionInterval(index0, index1);
    }

    @Override
    public void clearSelection() {
        System.err.println("void clearSelection()");
        if (checkLock()) {
            return;
        }
        delegate.clearSelection();
    }

    @Override
    public int getAnchorSelectionIndex() {
        System.err.println("int getAnchorSelectionIndex()");
        return delegate.getAnchorSelectionIndex();
    }

    @Override
    public int getLeadSelectionIndex() {
        System.err.println("int getLeadSelectionIndex()");
        return delegate.getLeadSelectionIndex();
    }

    @Override
    public int getMaxSelectionIndex() {
        System.err.println("int getMaxSelectionIndex()");
        return delegate.getMaxSelectionIndex();
    }

    @Override
    public int getMinSelectionIndex() {
        System.err.println("int getMinSelectionIndex()");
        return delegate.getMinSelectionIndex();
    }

    @Override
    public int getSelectionMode() {
        System.err.println("int getSelectionMode()");
        return delegate.getSelectionMode();
    }

    @Override
    public boolean getValueIsAdjusting() {
        System.err.println("boolean getValueIsAdjusting()");
        return delegate.getValueIsAdjusting();
    }

    @Override
    public void insertIndexInterval(int index, int length, boolean before) {
        System.err.println("void insertIndexInterval(" + index + ", " + length + "," + before + ")");
        if (checkLock()) {
            return;
        }
        delegate.insertIndexInterval(index, length, before);
    }

    @Override
    public boolean isSelectedIndex(int index) {
        System.err.println("boolean isSelectedIndex(" + index + ")");
        return delegate.isSelectedIndex(index);
    }

    @Override
    public boolean isSelectionEmpty() {
        System.err.println("boolean isSelectionEmpty()");
        return delegate.isSelectionEmpty();
    }

    /**
     * Here the trace line comes after the lock check, so ignored removals print nothing.
     */
    @Override
    public void removeIndexInterval(int index0, int index1) {
        if (checkLock()) {
            return;
        }
        System.err.println("void removeIndexInterval(" + index0 + ", " + index1 + ")");
        delegate.removeIndexInterval(index0, index1);
    }

    @Override
    public void removeListSelectionListener(ListSelectionListener x) {
        System.err.println("void removeListSelectionListener(ListSelectionListener)");
        delegate.removeListSelectionListener(x);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        System.err.println("void removeSelectionInterval(" + index0 + ", " + index1 + ")");
        if (checkLock()) {
            return;
        }
        delegate.removeSelectionInterval(index0, index1);
    }

    @Override
    public void setAnchorSelectionIndex(int index) {
        System.err.println("void setAnchorSelectionIndex(" + index + ")");
        if (checkLock()) {
            return;
        }
        delegate.setAnchorSelectionIndex(index);
    }

    @Override
    public void setLeadSelectionIndex(int index) {
        System.err.println("void setLeadSelectionIndex(" + index + ")");
        if (checkLock()) {
            return;
        }
        delegate.setLeadSelectionIndex(index);
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        System.err.println("void setSelectionInterval(" + index0 + ", " + index1 + ")");
        if (checkLock()) {
            return;
        }
        delegate.setSelectionInterval(index0, index1);
    }

    @Override
    public void setSelectionMode(int selectionMode) {
        System.err.println("void setSelectionMode(" + selectionMode + ")");
        if (checkLock()) {
            return;
        }
        delegate.setSelectionMode(selectionMode);
    }

    /**
     * Also blocked while locked, so the adjusting flag cannot change in the middle of a refresh.
     */
    @Override
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        System.err.println("void setValueIsAdjusting(" + valueIsAdjusting + ")");
        if (checkLock()) {
            return;
        }
        delegate.setValueIsAdjusting(valueIsAdjusting);
    }

}
