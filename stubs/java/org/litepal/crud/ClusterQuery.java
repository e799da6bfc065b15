package org.litepal.crud;

import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.CountCallback;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

/**
 * Stand-in for LitePal's chained query (not served): where / order / limit, then find or count.
 */
public class ClusterQuery {

    private String[] conditions;
    private String orderBy;
    private String limit;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, limit);
    }

    public AsyncExecutor<FindMultiCallback> findAsync(final Class<?> modelClass) {
        return new AsyncExecutor<>(() -> find(modelClass), (callback, list) -> callback.onFinish((List<?>) list));
    }

    public AsyncExecutor<CountCallback> countAsync(final Class<?> modelClass) {
        return new AsyncExecutor<>(() -> DataSupport.count(modelClass, conditions),
                (callback, count) -> callback.onFinish((Integer) count));
    }
}
