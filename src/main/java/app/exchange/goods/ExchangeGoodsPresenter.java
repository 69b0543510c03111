/*
 * Turns view requests into repository calls and routes each outcome back to the
 * ExchangeDataCallback view. Each load method builds a fresh ResultCallback that keeps that
 * request's paging and sort arguments. Every error or exception report handed to the view
 * therefore names the exact request it answers. The presenter and repository reference each other,
 * because the constructor passes this presenter to ExchangeRepositoryImpl. Success values arrive
 * as Object and are cast here to the response type each load expects.
 */
package app.exchange.goods;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.ui.exchange.mtab.ExchangeDataCallback;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeCategoryResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsResponse;

import java.util.ArrayList;

import app.api.ResultCallback;

import app.exchange.repository.ExchangeRepository;
import app.exchange.repository.ExchangeRepositoryImpl;

public class ExchangeGoodsPresenter implements ExchangeDataLoader {
    private ExchangeRepository repository;
    private ExchangeDataCallback view;
    /**
     * The view is assigned before the repository is built, and the repository receives a reference
     * back to this presenter.
     */
    public ExchangeGoodsPresenter(ExchangeDataCallback view) {
        this.view = view;
        this.repository = new ExchangeRepositoryImpl(this);
    }
    @Override
    public void loadGoodsList(boolean pagination, int page, int pageSize, int sortType, int countryId, int categoryId, RecyclerView recyclerView) {
        // The pagination flag travels into the callback as append and returns to the view with
        // every outcome, along with page, pageSize and sortType; countryId and categoryId are not
        // kept.
        repository.loadGoodsList(pagination, page, pageSize, sortType, countryId, categoryId, new GoodsListCallback(pagination, page, pageSize, sortType, recyclerView));
    }

    @Override
    public void loadCountryConfig() {
        repository.loadCountryConfig(new CountryConfigCallback());
    }

    @Override
    public void loadGoodsCategories(int page, int pageSize, int categoryId, int countryId) {
        repository.loadGoodsCategories(page, pageSize, categoryId, countryId, new CategoryListCallback(page, pageSize, categoryId));
    }

    /**
     * Holds one goods-list request's arguments until the repository answers; recyclerView is
     * passed unchanged to the view on success.
     */
    private class GoodsListCallback implements ResultCallback{

        private int page;

        private int pageSize;

        private int sortType;

        private RecyclerView recyclerView;

        private boolean append;

        public GoodsListCallback(boolean append, int page, int pageSize, int sortType, RecyclerView recyclerView){
            this.page = page;
            this.pageSize = pageSize;
            this.sortType = sortType;
            this.recyclerView = recyclerView;
            this.append = append;
        }
        @Override
        public void onSuccess(int resultCode, Object value) {
            try{
                ExchangeGoodsResponse response = (ExchangeGoodsResponse) value;
                view.getExchangeGoodsList(append, response, recyclerView);
            }catch (Exception e){
                view.getExchangeGoodsListException(append, page, pageSize, sortType, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int resultCode, Object value) {
            view.getExchangeGoodsListErr(append, page, pageSize, sortType, resultCode);
        }

        @Override
        public void onException(String error, Throwable e) {
            view.getExchangeGoodsListException(append, page, pageSize, sortType, error, e);
        }
    }

    private class CountryConfigCallback implements ResultCallback{
        @Override
        public void onSuccess(int resultCode, Object value) {
            try{
                // The cast checks only that the value is an ArrayList; the type of its elements is
                // not checked here.
                ArrayList configs = (ArrayList) value;
                view.getExchangeCountryConfig(configs);
            }catch (Exception e){
                view.getExchangeCountryConfigException( "data convert exception.", e);
            }
        }

        @Override
        public void onError(int resultCode, Object value) {
            view.getExchangeCountryConfigErr(resultCode);
        }

        @Override
        public void onException(String error, Throwable e) {
            view.getExchangeCountryConfigException(error, e);
        }
    }

    /**
     * Keeps page, pageSize and categoryId for the failure paths only; on success the view receives
     * just the response.
     */
    private class CategoryListCallback implements ResultCallback{
        private int page;

        private int pageSize;

        private int categoryId;

        public CategoryListCallback(int page, int pageSize, int categoryId){
            this.page = page;
            this.pageSize = pageSize;
            this.categoryId = categoryId;
        }
        @Override
        public void onSuccess(int resultCode, Object value) {
            try{
                ExchangeCategoryResponse data = (ExchangeCategoryResponse) value;
                view.getExchangeGoodsCategoryList(data);
            }catch (Exception e){
                view.getExchangeGoodsCategoryListException(page, pageSize, categoryId, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int resultCode, Object value) {
            view.getExchangeGoodsCategoryListErr(page, pageSize, categoryId, resultCode);
        }

        @Override
        public void onException(String error, Throwable e) {
            view.getExchangeGoodsCategoryListException(page, pageSize, categoryId, error, e);
        }
    }
}
