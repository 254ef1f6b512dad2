/*
 * The Builder's setters return the builder for chaining, and build() copies its five values into
 * final fields that TutorialActivity reads directly within the package.
 */
package com.hololo.tutorial.library;

/**
 * Plain stand-in for the hololo tutorial library's Step (the library is not served here): the
 * contents of one tutorial page. Unset texts are null and unset resources 0.
 */
public class Step {

    final String title;
    final String content;
    final String summary;
    final int backgroundColor;
    final int drawable;

    private Step(Builder builder) {
        title = builder.title;
        content = builder.content;
        summary = builder.summary;
        backgroundColor = builder.backgroundColor;
        drawable = builder.drawable;
    }

    public static class Builder {

        private String title;
        private String content;
        private String summary;
        private int backgroundColor;
        private int drawable;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setDrawable(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Step build() {
            return new Step(this);
        }
    }
}
