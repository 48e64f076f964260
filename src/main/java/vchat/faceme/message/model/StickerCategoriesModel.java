/*
 * ViewModel whose constructor builds page, sticker-list and has-next-page LiveData only as local
 * variables, with page starting at 0 and the flag at false.
 */
package vchat.faceme.message.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class StickerCategoriesModel extends ViewModel {

    public StickerCategoriesModel() {

        MutableLiveData<Integer> page = new MutableLiveData<>(0);
        MutableLiveData<List<Object>> stickerList = new MutableLiveData<>();
        MutableLiveData<Boolean> hasNextPage = new MutableLiveData<>(false);


    }
}
