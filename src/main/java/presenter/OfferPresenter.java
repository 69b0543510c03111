package presenter;

/**
 * The presenter that owns a model.OfferModelImpl (task list, task action): task.listener.TaskListPresenterImpl,
 * the presenter of a task tab page. The model only holds it; no member is called on it.
 */
public interface OfferPresenter {
}
