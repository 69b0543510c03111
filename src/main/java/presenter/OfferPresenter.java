package presenter;

/**
 * The presenter that owns a model.OfferModelImpl (offer list, ad step). The model only holds it; no
 * member is called on it.
 */
public interface OfferPresenter {
}
