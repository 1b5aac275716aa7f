// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness.data;

import android.content.Context;

/** Where data comes from: an app and a data type. */
public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final int type;

    private DataSource(Builder builder) {
        appPackageName = builder.appPackageName;
        dataType = builder.dataType;
        type = builder.type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type;

        public Builder setAppPackageName(Context context) {
            return setAppPackageName(context.getPackageName());
        }

        public Builder setAppPackageName(String packageName) {
            appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * type starts at 0, TYPE_RAW, so a source built without setType passes here, while Google
         * Fit's builder rejects it.
         */
        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return new DataSource(this);
        }
    }
}
