package presenter;

/**
 * The presenter that owns a model.OfferModelImpl (offer list, ad step): task.listener.TaskListPresenterImpl,
 * the presenter of a task tab page. The model only holds it; no member is called on it.
 */
public interface OfferPresenter {
}
