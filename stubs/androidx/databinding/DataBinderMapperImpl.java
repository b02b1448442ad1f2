// Stands in for the merged mapper the data-binding compiler generates for the app: it holds the app's mapper and those it depends on, and asks each in turn.
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class DataBinderMapperImpl extends DataBinderMapper {
    private final List<DataBinderMapper> mappers = new ArrayList<>();

    DataBinderMapperImpl() {
        addMapper(new dev.galrolor.miband5_watchface.DataBinderMapperImpl());
    }

    private void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper existing : mappers) {
            if (existing.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    /** The first answer other than {@code none} that a mapper gives, else {@code none}. */
    private <T> T ask(Function<DataBinderMapper, T> question, T none) {
        for (DataBinderMapper mapper : mappers) {
            T answer = question.apply(mapper);
            if (!Objects.equals(answer, none)) {
                return answer;
            }
        }
        return none;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        return ask(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId), null);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        return ask(mapper -> mapper.getDataBinder(bindingComponent, views, layoutId), null);
    }

    @Override
    public int getLayoutId(String tag) {
        return ask(mapper -> mapper.getLayoutId(tag), 0);
    }

    @Override
    public String convertBrIdToString(int id) {
        return ask(mapper -> mapper.convertBrIdToString(id), null);
    }
}
