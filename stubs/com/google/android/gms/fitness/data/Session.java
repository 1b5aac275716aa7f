// Stand-in for the Google Fit API (com.google.android.gms.fitness, not served here).
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** A workout: its name, description, identifier, activity and time span. */
public final class Session {
    /**
     * Reads from its builder, so later setter calls change this session, unlike Google Fit's.
     */
    private final Builder builder;

    private Session(Builder builder) {
        this.builder = builder;
    }

    public String getName() {
        return builder.name;
    }

    public String getIdentifier() {
        return builder.identifier;
    }

    public String getActivity() {
        return builder.activity;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(builder.startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(builder.endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private String name;
        private String description;
        private String identifier;
        private String activity;
        private long startMillis;
        private long endMillis;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            startMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            endMillis = unit.toMillis(time);
            return this;
        }

        public Session build() {
            // An end time left at 0 fails here, while Google Fit accepts it for a session still
            // running.
            if (startMillis <= 0 || endMillis < startMillis) {
                throw new IllegalStateException("Invalid session time span");
            }
            return new Session(this);
        }
    }
}
