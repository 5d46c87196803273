package de.alrevio.peppergis.dto.asynchronous;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Data transfer object used to exchange different information between an interruptible long running asynchronous server
 * call and the client GUI.
 * 
 * @param <T>
 *           The type of the transmitted result
 * 
 */
public class AsynchronousDto<T> implements Serializable {
   /**
    * Serial version
    */
   private static final long serialVersionUID = 5058371116326654808L;
   /**
    * Current status
    */
   private Status status;
   /**
    * Prefix string of the asynchronous call
    */
   private String prefix;
   /**
    * Main message (Translation key)
    */
   private String mainMessageKey;
   /**
    * Main message arguments (Translation key arguments)
    */
   private Serializable[] mainMessageArgs;
   /**
    * Message of each progress bar (Translation key)
    */
   private String[] progressBarMessageKeys;
   /**
    * Message arguments of each progress bar (Translation key arguments)
    */
   private Serializable[][] progressBarMessageArgs;
   /**
    * Progress bar values for each progress bar
    */
   private int[] percent;
   /**
    * Result
    */
   private T result;
   /**
    * Exception
    */
   private Exception exception;
   /**
    * Current status names
    */
   public static enum Status {
      /**
       * Status is null until setStatus is first called. No transition order is enforced, so any
       * value may follow any other.
       */
      RUNNING, ERROR, SUCCESS, CANCELED
   };

   /**
    * Cancel requested. Not applied automatically, the running server code has to check for this flag
    */
   private boolean markedForCancel = false;
   /**
    * Last transmission
    */
   private transient AtomicLong lastHit;

   /**
    * Default constructor
    */
   public AsynchronousDto() {
   }

   /**
    * Constructor
    * 
    * @param progressBarCount
    *           Count of progress bars
    */
   public AsynchronousDto(int progressBarCount) {
      // Only this constructor allocates the arrays. After the default constructor, setPercent and
      // setProgressBarMessage throw NullPointerException. A negative count throws
      // NegativeArraySizeException.
      percent = new int[progressBarCount];
      Arrays.fill(percent, 0);

      progressBarMessageKeys = new String[progressBarCount];
      // Inner argument arrays stay null until setProgressBarMessage fills each bar.
      progressBarMessageArgs = new Serializable[progressBarCount][];
      refreshLastHit();
   }

   /**
    * Internal to update the last transmission
    */
   public void refreshLastHit() {
      // lastHit is transient, so it is null after deserialization. The first access recreates it
      // with the current time instead of failing.
      if (lastHit == null) {
         lastHit = new AtomicLong(System.currentTimeMillis());
      } else {
         lastHit.set(System.currentTimeMillis());
      }
   }

   /**
    * Internal: Returns the last transmission
    * 
    * @return The last transmission
    */
   public long getLastHit() {
      // 0 means no access since deserialization.
      return lastHit == null ? 0 : lastHit.get();
   }

   /**
    * Every getter and setter refreshes the last transmission time, so merely polling the status
    * counts as a hit.
    */
   public Status getStatus() {
      refreshLastHit();
      return status;
   }

   public T getResult() {
      refreshLastHit();
      return result;
   }

   public Exception getException() {
      refreshLastHit();
      return exception;
   }

   public void setStatus(Status status) {
      refreshLastHit();
      this.status = status;
   }

   public void setResult(T result) {
      refreshLastHit();
      this.result = result;
   }

   public void setException(Exception exception) {
      refreshLastHit();
      this.exception = exception;
   }

   public void setPrefix(String prefix) {
      refreshLastHit();
      this.prefix = prefix;
   }

   public String getPrefix() {
      refreshLastHit();
      return prefix;
   }

   /**
    * With no varargs, args is an empty array, not null. The array is kept by reference.
    */
   public void setMainMessage(String messageKey, Serializable... args) {
      refreshLastHit();
      mainMessageKey = messageKey;
      mainMessageArgs = args;
   }

   public String getMainMessageKey() {
      refreshLastHit();
      return mainMessageKey;
   }

   public Serializable[] getMainMessageArgs() {
      refreshLastHit();
      return mainMessageArgs;
   }

   public void setPercent(int percent, int progressBarIndex) {
      refreshLastHit();
      // An out-of-range index is ignored silently. The value itself is not clamped, so 150 is
      // stored as 150.
      if (progressBarIndex >= 0 && progressBarIndex < this.percent.length) {
         this.percent[progressBarIndex] = percent;
      }
   }

   /**
    * Returns the internal array. Writes by the caller change this DTO without refreshing the hit
    * time.
    */
   public int[] getPercent() {
      refreshLastHit();
      return percent;
   }

   public void setProgressBarMessage(String messageKeys, Serializable[] args, int progressBarIndex) {
      refreshLastHit();
      if (progressBarIndex >= 0 && progressBarIndex < progressBarMessageKeys.length) {
         progressBarMessageKeys[progressBarIndex] = messageKeys;
         progressBarMessageArgs[progressBarIndex] = args;
      }
   }

   public String[] getProgressBarMessageKeys() {
      refreshLastHit();
      return progressBarMessageKeys;
   }

   public Serializable[][] getProgressBarMessageArgs() {
      refreshLastHit();
      return progressBarMessageArgs;
   }

   /**
    * This only sets a flag. Nothing stops the server code until it checks isMarkedForCancel
    * itself.
    */
   public void setMarkedForCancel(boolean markedForCancel) {
      refreshLastHit();
      this.markedForCancel = markedForCancel;
   }

   public boolean isMarkedForCancel() {
      refreshLastHit();
      return markedForCancel;
   }
}
