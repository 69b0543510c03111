/*
 * Declares the single paged request for the points-token list.
 */
package app.points;

public interface TokenService {

	public void requestPointTokensList(int status, int page, int pageSize);

}
