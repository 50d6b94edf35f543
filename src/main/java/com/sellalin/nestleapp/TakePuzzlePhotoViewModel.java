/*
 * Stores the grid's row and column counts in the SavedStateHandle; each getter returns -1 when its
 * value is absent, because unboxing a null Integer throws and the exception is caught.
 */
package com.sellalin.nestleapp;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class TakePuzzlePhotoViewModel extends ViewModel {
    private SavedStateHandle state;

    public TakePuzzlePhotoViewModel(SavedStateHandle state) {
        this.state = state;
    }
    public void setGrid(int row,int column){
        state.set("row",row);
        state.set("column",column);
    }

    public int getRow(){
        try{
            return (Integer) state.get("row");
        }catch (Exception e){
            return -1;
        }
    }

    public int getColumn(){
        try{
            return (Integer) state.get("column");
        }catch (Exception e){
            return -1;
        }
    }

}
