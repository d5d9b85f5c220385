/*
 * Supplies Parcelable creator callbacks for TransTaskInfo. createFromParcel builds it with
 * TransTaskInfo's Parcel constructor and ignores the class loader, and newArray returns a typed
 * array of the given size; the typed helpers back the untyped interface methods.
 */
package com.alibaba.yunpan.controller.trans;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class TransTaskInfoCreator implements ParcelableCompatCreatorCallbacks
{
    public TransTaskInfo createTaskInfo(final Parcel in, final ClassLoader loader)
    {
        return new TransTaskInfo(in);
    }

    public TransTaskInfo[] newTaskInfoArray(final int size)
    {
        return new TransTaskInfo[size];
    }

    @Override
    public Object createFromParcel(final Parcel in, final ClassLoader loader)
    {
        return createTaskInfo(in, loader);
    }

    @Override
    public Object[] newArray(final int size)
    {
        return newTaskInfoArray(size);
    }
}
