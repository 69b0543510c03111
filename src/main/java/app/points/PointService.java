/*
 * Declares the six points requests that PointController sends; none of them returns a value.
 */
package app.points;

public interface PointService {

	public void requestUserPoints();

	/**
	 * The third argument is named type here and status in the implementation.
	 */
	public void requestPointExchangeList(int page, int pageSize, int type);

	public void requestPointActivityList(int latest, int page, int pageSize);

	public void requestPointInviteList(int page, int pageSize);

	public void requestPointTaskList(int page, int pageSize);

	public void requestShare(int shareType);
	
}
