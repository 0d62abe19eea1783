/*
 * Runs HTTP requests described by Transaction objects through one shared instance. Each run
 * creates a new HttpClient, lets the transaction adjust it, and builds a POST, PUT or GET from the
 * main request plus the transaction's param. It then adds the shared Authorization and Cookie
 * headers, applies the template transaction and executes the request. Both run overloads work on
 * AppleJuice.WORKER and report through the transaction's callback; one reads the body with a
 * JSONReaderHandler, the other reads it as a String. runSync does the String variant on the
 * caller's thread and returns a CallbackResult. Groups run by chaining JSON transactions through
 * their callbacks.
 */
package net.welvaren.base.manager.transaction;

import android.content.Context;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.manager.ConnectionManager;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;
import net.welvaren.jjbase.interfaces.CallbackResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Transaction manager for easier HTTPPost usage without UI restrains
 */
public class TransactionManager {

  /**
   * Created lazily by getInstance. All state below is shared by every caller of this instance.
   */
  private static TransactionManager instance;

  /**
   * When non-null, sent as the Cookie header on every request built here.
   */
  private String cookie;

  /**
   * When non-null, sent as the Authorization header on every request built here.
   */
  private String authHeader;

  /**
   * Passed to ConnectionManager.checkInternetConnection before every run. It is set only through
   * setMainRequest.
   */
  private Context context;
  /**
   * Prefix of every request URL unless a transaction sets its own specialMainRequest.
   */
  private String mainRequest;

  /**
   * Hooks applied to every request after the transaction's own hooks. Only its handleHTTPClient
   * and handleHTTPPost are called, in handleTemplate.
   */
  private Transaction templateTransaction;

  public static String JSON_ERROR_CODE = "error_code";
  public static String JSON_ERROR_MESSAGE = "error_message";

  /**
   * Returns a singleton instance of the TransactionManager
   * 
   * @return The TransactionManager instance
   */
  public static synchronized TransactionManager getInstance() {
    // The synchronized method keeps two threads from both creating an instance on first use.
    if (instance == null) {
      instance = new TransactionManager();
    }
    return instance;
  }

  /**
   * Activates the usage of HTTPS with the platform's default certificate and
   * host checks; Default TCP Port is assumed
   */
  public void useHTTPSwithUnknownVerifiers() {
    // 443 is the standard HTTPS port.
    useHTTPSwithUnknownVerifiers(443);
  }

  /**
   * Activates the usage of HTTPS with the platform's default certificate and
   * host checks; An additional Port-Number can be defined
   * 
   * @param portNumber
   *          An additional Port-Number
   */
  public void useHTTPSwithUnknownVerifiers(final int portNumber) {
    // Replaces any template set before, so a custom template set earlier is lost.
    setTemplateTransaction(new Transaction() {
      @Override
      protected void handleHTTPClient(HttpClient client) {
        // Runs once per request, because every run creates a new DefaultHttpClient whose scheme
        // registry starts without this entry.
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), portNumber));
      }
    });
  }

  /**
   * Sets the main part of the request and the current context
   * 
   * @param context
   *          The current Context
   * @param mainRequest
   *          The main request
   */
  public void setMainRequest(Context context, String mainRequest) {
    // The run methods read both values, so this must be called before any transaction runs.
    this.context = context;
    this.mainRequest = mainRequest;
  }

  /**
   * The main request to be used before the Transaction URL part
   * 
   * @return The main request to be used before the Transaction URL part
   */
  public String getMainRequest() {
    return mainRequest;
  }

  /**
   * Runs a JSONTransaction
   * 
   * @param transaction
   */
  public void run(final JSONTransaction transaction) {
    // Logs the name on the caller's thread, before the connection check.
    if (transaction.needLog) {
      JuiceLogger.getInstance().info(transaction.name);
    }

    // Without a connection the request is never queued, and the callback runs at once on the
    // caller's thread.
    if (ConnectionManager.checkInternetConnection(context)) {
      // The callback below is invoked on the worker thread, not the caller's.
      AppleJuice.WORKER.execute(new Runnable() {

        @Override
        public void run() {
          // If beforePost returns false, the runnable ends here and the callback is never invoked.
          boolean ok = transaction.beforePost(transaction.callback);

          if (ok) {
            // setup client
            HttpClient httpclient = new DefaultHttpClient();

            // handle client transactions
            transaction.handleHTTPClient(httpclient);

            // setup request
            HttpUriRequest httpRequest = null;

            // The URL is a plain concatenation with no separator added. For example, main request
            // "a/" with param "b" gives "a/b", while "a" with "b" gives "ab". An unmatched type
            // leaves httpRequest null.
            if (Transaction.Type.POST.equals(transaction.type)) {
              httpRequest = new HttpPost(transaction.getMainRequest() + transaction.param);
              transaction.handleHTTPPost((HttpPost) httpRequest);
            } else if (Transaction.Type.PUT.equals(transaction.type)) {
              httpRequest = new HttpPut(transaction.getMainRequest() + transaction.param);
              transaction.handleHTTPPut((HttpPut) httpRequest);
            } else if (Transaction.Type.GET.equals(transaction.type)) {
              httpRequest = new HttpGet(transaction.getMainRequest() + transaction.param);
            }
            // Default headers are set before the template runs, so a template's handleHTTPPost can
            // see or overwrite them.
            handleDefaultParams((HttpRequestBase) httpRequest);
            handleTemplate(httpclient, (HttpRequestBase) httpRequest);

            int errorCode = 0;
            String errorMessage = "";
            Object result = null;
            try {
              HttpResponse response = httpclient.execute(httpRequest);
              transaction.responseHeaders = response.getAllHeaders();
              HttpEntity responseEntity = response.getEntity();
              InputStream contentStream = responseEntity.getContent();
              // The body is always decoded as UTF-8, whatever charset the response declares.
              JsonReader reader = new JsonReader(new InputStreamReader(contentStream, "UTF-8"));
              // Lenient mode lets the reader accept JSON that strict parsing would reject.
              reader.setLenient(true);

              // When true, the handler starts inside the top-level object and reads its members.
              // When false, the handler must consume the whole document itself.
              if (transaction.callBeginObject) {
                reader.beginObject();
              }

              // A null readerHandler throws here and ends in the generic catch as -4.
              result = transaction.readerHandler.handleRead(reader);
              // The handler signals server-side errors by setting the transaction's errorCode and
              // errorMessage, for example through readErrorInfos. Those values are copied after it
              // returns, so a non-zero code set by the handler reaches the callback alongside the
              // handler's result.
              errorCode = transaction.errorCode;
              errorMessage = transaction.errorMessage;

              if (transaction.callBeginObject) {
                reader.endObject();
              }
              reader.close();
              if (errorCode == 0 && transaction.needLog) {
                JuiceLogger.getInstance().info("Transaction OK!");
              }
            } catch (ClientProtocolException e) {
              // ClientProtocolException extends IOException, so its catch must come first to get
              // -2 instead of -3.
              errorCode = -2;
              errorMessage = "ClientProtocolException";
              JuiceLogger.getInstance().exception(e);
            } catch (IOException e) {
              errorCode = -3;
              errorMessage = "IOException";
              JuiceLogger.getInstance().exception(e);
            } catch (Exception e) {
              // Catches runtime failures too, such as a null response entity or a handler
              // throwing.
              errorCode = -4;
              errorMessage = "Other Exception";
              JuiceLogger.getInstance().exception(e);
            }
            if (transaction.needLog) {
              JuiceLogger.getInstance().info("ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage);
            }
            // The result is whatever the handler returned, or null if an exception was caught
            // before it finished.
            if (transaction.callback != null) {
              transaction.callback.handleCallback(errorCode, errorMessage, result);
            }
          }
        }
      });
    } else if (transaction.callback != null) {
      // Uses -2, the same code as ClientProtocolException, so callers cannot tell the two apart by
      // code alone.
      transaction.callback.handleCallback(-2, "No internet connection", null);
    }
  }

  /**
   * Runs a given transaction asynchronously and calls the defined callback if
   * done
   * 
   * @param transaction
   */
  public void run(final Transaction transaction) {
    // Chosen by the static type of the argument. A JSONTransaction held in a Transaction variable
    // runs here and its readerHandler is ignored.
    if (transaction.needLog) {
      JuiceLogger.getInstance().info(transaction.name);
    }

    if (ConnectionManager.checkInternetConnection(context)) {
      AppleJuice.WORKER.execute(new Runnable() {

        @Override
        public void run() {
          // As in the JSON variant, a false return ends the work silently with no callback.
          boolean ok = transaction.beforePost(transaction.callback);

          if (ok) {
            // setup client
            HttpClient httpclient = new DefaultHttpClient();

            // handle client transactions
            transaction.handleHTTPClient(httpclient);

            // setup request
            HttpUriRequest httpRequest = null;

            if (Transaction.Type.POST.equals(transaction.type)) {
              httpRequest = new HttpPost(transaction.getMainRequest() + transaction.param);
              transaction.handleHTTPPost((HttpPost) httpRequest);
            } else if (Transaction.Type.PUT.equals(transaction.type)) {
              httpRequest = new HttpPut(transaction.getMainRequest() + transaction.param);
              transaction.handleHTTPPut((HttpPut) httpRequest);
            } else if (Transaction.Type.GET.equals(transaction.type)) {
              httpRequest = new HttpGet(transaction.getMainRequest() + transaction.param);
            }
            handleDefaultParams((HttpRequestBase) httpRequest);
            handleTemplate(httpclient, (HttpRequestBase) httpRequest);

            int errorCode = 0;
            String errorMessage = "";
            // Stays null when execution or reading fails, and the callback receives that null.
            String result = null;
            try {
              HttpResponse response = httpclient.execute(httpRequest);
              transaction.responseHeaders = response.getAllHeaders();
              HttpEntity responseEntity = response.getEntity();
              // Reads the whole body into memory. EntityUtils uses the charset declared by the
              // entity, or ISO-8859-1 when none is given.
              result = EntityUtils.toString(responseEntity);
              if (errorCode == 0 && transaction.needLog) {
                JuiceLogger.getInstance().info("Transaction '" + transaction.name + "' OK!");
              }
            } catch (ClientProtocolException e) {
              errorCode = -2;
              errorMessage = "ClientProtocolException";
              JuiceLogger.getInstance().exception(e);
            } catch (IOException e) {
              errorCode = -3;
              errorMessage = "IOException";
              JuiceLogger.getInstance().exception(e);
            } catch (Exception e) {
              errorCode = -4;
              errorMessage = "Other Exception";
              JuiceLogger.getInstance().exception(e);
            }
            if (transaction.needLog) {
              JuiceLogger.getInstance().info("ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage);
            }
            if (transaction.callback != null) {
              // Gets the raw body string. handleCallbackString is applied only in runSync.
              transaction.callback.handleCallback(errorCode, errorMessage, result);
            }
          }
        }
      });
    } else {
      // Unlike the JSON variant, this branch also logs the missing connection.
      if (transaction.needLog) {
        JuiceLogger.getInstance().info("No internet connection.");
      }
      if (transaction.callback != null) {
        transaction.callback.handleCallback(-2, "No internet connection", null);
      }
    }
  }

  /**
   * Runs a given transaction synchronously (needs to be done in another Thread
   * than the UI Tread) and return the CallbackResult
   * 
   * @param transaction
   */
  public CallbackResult runSync(final Transaction transaction) {
    // Blocks until the response is read, so it must be called off the UI thread.
    // transaction.callback is never invoked here; it is only passed to beforePost.
    if (transaction.needLog) {
      JuiceLogger.getInstance().info(transaction.name);
    }

    if (ConnectionManager.checkInternetConnection(context)) {
      // If this returns false, control falls through to the -1 result at the end.
      boolean ok = transaction.beforePost(transaction.callback);

      if (ok) {
        // setup client
        HttpClient httpclient = new DefaultHttpClient();

        // handle client transactions
        transaction.handleHTTPClient(httpclient);

        // setup request
        HttpUriRequest httpRequest = null;

        if (Transaction.Type.POST.equals(transaction.type)) {
          httpRequest = new HttpPost(transaction.getMainRequest() + transaction.param);
          transaction.handleHTTPPost((HttpPost) httpRequest);
        } else if (Transaction.Type.PUT.equals(transaction.type)) {
          httpRequest = new HttpPut(transaction.getMainRequest() + transaction.param);
          transaction.handleHTTPPut((HttpPut) httpRequest);
        } else if (Transaction.Type.GET.equals(transaction.type)) {
          httpRequest = new HttpGet(transaction.getMainRequest() + transaction.param);
        }
        handleDefaultParams((HttpRequestBase) httpRequest);
        handleTemplate(httpclient, (HttpRequestBase) httpRequest);

        int errorCode = 0;
        String errorMessage = "";
        String result = null;
        try {
          HttpResponse response = httpclient.execute(httpRequest);
          transaction.responseHeaders = response.getAllHeaders();
          HttpEntity responseEntity = response.getEntity();
          result = EntityUtils.toString(responseEntity);
          if (errorCode == 0 && transaction.needLog) {
            JuiceLogger.getInstance().info("Transaction '" + transaction.name + "' OK!");
          }
        } catch (ClientProtocolException e) {
          errorCode = -2;
          errorMessage = "ClientProtocolException";
          JuiceLogger.getInstance().exception(e);
        } catch (IOException e) {
          errorCode = -3;
          errorMessage = "IOException";
          JuiceLogger.getInstance().exception(e);
        } catch (Exception e) {
          errorCode = -4;
          errorMessage = "Other Exception";
          JuiceLogger.getInstance().exception(e);
        }
        // Runs on failure too, so an override must accept a null argument.
        result = transaction.handleCallbackString(result);

        if (transaction.needLog) {
          JuiceLogger.getInstance().info("ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage);
        }
        // The caller receives the same error codes as the asynchronous run: 0, -2, -3 or -4.
        return new CallbackResult(errorCode, errorMessage, result);
      }
    } else {
      if (transaction.needLog) {
        JuiceLogger.getInstance().info("No internet connection.");
      }
    }
    // Reached both when there is no connection and when beforePost refused. Both cases give -1
    // with empty message and result.
    return new CallbackResult(-1, "", "");
  }

  /**
   * Add default params to a requestBase
   * 
   * @param requestBase
   */
  private void handleDefaultParams(HttpRequestBase requestBase) {
    // setHeader replaces any header of the same name that the transaction's handleHTTPPost or
    // handleHTTPPut added earlier.
    if (authHeader != null) {
      requestBase.setHeader("Authorization", authHeader);
    }
    if (cookie != null) {
      requestBase.setHeader("Cookie", cookie);
    }
  }

  /**
   * Handle additional task for the given authentication method
   * 
   * @param httpRequest
   */
  public void handleTemplate(HttpClient httpClient, HttpRequestBase httpRequest) {
    // Called after the transaction's own handleHTTPClient and handleHTTPPost, so the template's
    // settings win where both touch the same thing.
    if (templateTransaction != null) {
      templateTransaction.handleHTTPClient(httpClient);
      // PUT and GET requests get only the client hook from the template.
      if (httpRequest instanceof HttpPost) {
        templateTransaction.handleHTTPPost((HttpPost) httpRequest);
      }
    }
  }

  /**
   * Runs a given TransactionGroup
   * 
   * @param group
   * @param callback
   */
  public void run(TransactionGroup group, FunctionCallback callback) {
    // Logs through the no-argument info call before the first transaction.
    JuiceLogger.getInstance().info();
    // The group must hold at least one transaction, because runGroupTransaction reads the name of
    // the one passed to it.
    Transaction firstTransaction = group.getFirstTransaction();
    runGroupTransaction(group, firstTransaction, callback);
  }

  /**
   * Runs part of a given Transaction group
   * 
   * @param group
   * @param transaction
   * @param groupCallback
   */
  private void runGroupTransaction(final TransactionGroup group, Transaction transaction, final FunctionCallback groupCallback) {
    JuiceLogger.getInstance().info(transaction.name);
    // Only JSONTransaction instances are run. For any other type this returns without running it
    // or calling groupCallback.
    if (transaction instanceof JSONTransaction) {
      JSONTransaction jsonTransaction = (JSONTransaction) transaction;

      // Chains the group: each successful step starts the next one from inside the worker thread's
      // callback. The first failure ends the chain and is reported to groupCallback.
      FunctionCallback tempCallback = new FunctionCallback() {

        @Override
        public void handleCallback(int errorCode, String errorMessage, Object result) {
          if (errorCode == 0) {
            // Advances the group's internal index. With three transactions, calls after the first
            // return the second, then the third, then null.
            Transaction nextTransaction = group.getNextTransaction();
            if (nextTransaction != null) {
              runGroupTransaction(group, nextTransaction, groupCallback);
            } else {
              if (groupCallback != null) {
                // Only the last transaction's result reaches groupCallback. Results of earlier
                // steps are dropped.
                groupCallback.handleCallback(errorCode, errorMessage, result);
              }
            }
          } else {
            if (groupCallback != null) {
              groupCallback.handleCallback(errorCode, errorMessage, result);
            }
          }
        }
      };
      // Overwrites any callback already set on the transaction, which is therefore never called
      // during a group run.
      jsonTransaction.callback = tempCallback;
      // The variable's static type selects the JSON overload of run.
      run(jsonTransaction);
    }

  }

  /**
   * Returns the TemplateTransaction
   */
  public Transaction getTemplateTransaction() {
    return templateTransaction;
  }

  /**
   * Sets a TemplateTransaction
   */
  public void setTemplateTransaction(Transaction templateTransaction) {
    // Passing null turns off all template hooks in handleTemplate.
    this.templateTransaction = templateTransaction;
  }

  /**
   * Sets the authorization header to be send with all Requests
   * 
   * @param authHeader
   */
  public void setAuthHeader(String authHeader) {
    // Applies to requests built after this call. Passing null stops the header from being sent.
    this.authHeader = authHeader;
  }

  /**
   * Sets the header cookie to be send with all Requests
   * 
   * @param cookie
   */
  public void setCookie(String cookie) {
    // Applies to requests built after this call. Passing null stops the header from being sent.
    this.cookie = cookie;
  }
}
