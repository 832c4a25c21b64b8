// Stand-in for the HTTP client library's HttpStatus (ch.boye.httpclientandroidlib): only the codes this app uses.
package ch.boye.httpclientandroidlib;

public interface HttpStatus {

	int SC_OK = 200;

	int SC_NOT_FOUND = 404;
}
