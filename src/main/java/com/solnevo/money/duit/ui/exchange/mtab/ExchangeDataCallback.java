/*
 * Declares the results a data source reports back for three requests: the goods category list, the
 * country exchange config, and the goods list for one nested RecyclerView. Each request has a
 * success method, an Err method with a return code, and an Exception method with a message and
 * throwable. Several error forms also carry values such as type, maxNum and offset.
 */
package com.solnevo.money.duit.ui.exchange.mtab;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeCategoryResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeTypeEntity;

import java.util.ArrayList;

public interface ExchangeDataCallback {

    void getExchangeGoodsCategoryList(ExchangeCategoryResponse response);

    void getExchangeGoodsCategoryListErr(int retCode, int type, int maxNum, int offset);

    void getExchangeGoodsCategoryListException(int retCode, int type, int maxNum, String msg, Throwable e);

    void getExchangeCountryConfig(ArrayList<ExchangeTypeEntity> data);

    void getExchangeCountryConfigErr(int retCode);

    void getExchangeCountryConfigException(String msg, Throwable e);

    void getExchangeGoodsList(boolean hasData, ExchangeGoodsResponse response, RecyclerView rcView);

    void getExchangeGoodsListErr(boolean hasData, int retCode, int type, int maxNum, int offset);

    void getExchangeGoodsListException(boolean hasData, int retCode, int type, int maxNum, String msg, Throwable e);
}
