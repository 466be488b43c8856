/*
 * Holds the outcome of one captive-portal probe: flags for captive, network error and tampered, an
 * error message, the URLs visited and the last response body. The checker creates it with defaults
 * and fills it through the setters as it follows redirects. equals and hashCode both cover all six
 * fields.
 */
package app.captive;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CaptiveCheckResult {
	   
	   private boolean tampered;
	   
	   private boolean captive;
	   
	   private String errorMessage;
	   
	   private boolean networkError;
	   
	   /**
	    * The setter stores the list it is given, not a copy, so URLs the checker adds to that list
	    * afterwards also appear here.
	    */
	   private ArrayList<String> redirectUrls;
	   
	   private String content;

	   public final boolean getCaptive() {
	      return this.captive;
	   }
	
	   public final boolean isNetworkError() {
	      return this.networkError;
	   }
	
	   public final void setCaptive(boolean captive) {
	      this.captive = captive;
	   }
	
	   public final void setErrorMessage(String errorMessage) {
	      this.errorMessage = errorMessage;
	   }
	
	   public final void setNetworkError(boolean networkError) {
	      this.networkError = networkError;
	   }
	
	   public final void setContent(String content) {
	      this.content = content;
	   }
	
	   public final void setRedirectUrls(ArrayList<String> redirectUrls) {
	      this.redirectUrls = redirectUrls;
	   }
	
	   public final void setTampered(boolean tampered) {
	      this.tampered = tampered;
	   }
	
	   @Override
	   public String toString() {
	      // The tampered flag is left out of this text.
	      return "Captive: " + this.captive + ", networkError: " + this.networkError + ", errorMessage: " + this.errorMessage + " redirectUrls: " + this.redirectUrls + " , content: " + this.content;
	   }

	public boolean isCaptive() {
		return captive;
	}

	public boolean getNetworkError() {
		return networkError;
	}
	
	public CaptiveCheckResult(boolean tampered,
			boolean captive, String errorMessage, boolean networkError,
			ArrayList<String> redirectUrls, String content) {
		super();
		this.tampered = tampered;
		this.captive = captive;
		this.errorMessage = errorMessage;
		this.networkError = networkError;
		this.redirectUrls = redirectUrls;
		this.content = content;
	}

	/**
	 * Defaults mean "not captive, no error, nothing read"; the checker relies on this and only
	 * changes what a step decides.
	 */
	public CaptiveCheckResult() {
		this(false, false, null, false, null, null);
	}
	   
	   @Override
	  public boolean equals(Object o) {
	    // The same reference short-circuits to true; otherwise fields are compared in order and
	    // the first mismatch returns false.
	    if(this != o) {
	       if(!(o instanceof CaptiveCheckResult)) {
	          return false;
	       }
	    
	       CaptiveCheckResult other = (CaptiveCheckResult)o;
	       if(this.tampered != other.tampered) {
	          return false;
	       }
	    
	       if(this.captive != other.captive) {
	          return false;
	       }
	    
	       // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals, so
	       // null fields compare safely.
	       if(!Intrinsics.areEqual(this.errorMessage, other.errorMessage)) {
	          return false;
	       }
	    
	       if(this.networkError != other.networkError) {
	          return false;
	       }
	    
	       if(!Intrinsics.areEqual(this.redirectUrls, other.redirectUrls)) {
	          return false;
	       }
	    
	       if(!Intrinsics.areEqual(this.content, other.content)) {
	          return false;
	       }
	    }
	    return true;
	 }
	 
	   @Override
	  public int hashCode() {
	    // A null reference or false flag adds 0, matching equals. For example, tampered true with
	    // every other field false or null gives 1, 31, 961, 29791, 923521, 28629151.
	    int result = this.tampered ? 1 : 0;
	    result = result * 31 + (this.captive ? 1 : 0);
	    result = result * 31 + (this.errorMessage != null ? this.errorMessage.hashCode() : 0);
	    result = result * 31 + (this.networkError ? 1 : 0);
	    result = result * 31 + (this.redirectUrls != null ? this.redirectUrls.hashCode() : 0);
	    result = result * 31 + (this.content != null ? this.content.hashCode() : 0);
	    return result;
	 }
	   
}
