/*
 * Declares loads for one video's details and for a paged list.
 */
package app.api.services;

import app.api.ResultCallback;

public interface ListingService {

public void loadVideoDetails(int pvid, int lid, ResultCallback callback );

public void loadPage(int limit, int page, ResultCallback callback );
}
