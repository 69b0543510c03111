package presenter;

/**
 * The presenter that owns a model.HomeModelImpl (banner action, scroll banners, check-in,
 * check-in info, task categories): task.listener.TaskPresenterImpl, the presenter of home's task
 * tab. The model only holds it; no member is called on it.
 */
public interface HomePresenter {
}
