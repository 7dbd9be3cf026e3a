// Stand-in for the DianJin points service's answer callback; the service is not rebuilt.
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
	void onResponse(int responseCode, T result);
}
