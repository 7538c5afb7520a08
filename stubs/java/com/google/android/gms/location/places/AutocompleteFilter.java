// Stand-in for legacy Play services Places' AutocompleteFilter: the country and kind of places asked for.
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final int TYPE_FILTER_CITIES = 5;

    public final String country;
    public final int typeFilter;

    private AutocompleteFilter(String country, int typeFilter) {
        this.country = country;
        this.typeFilter = typeFilter;
    }

    /**
     * Builds a filter; no type filter is 0.
     */
    public static class Builder {

        private String country;
        private int typeFilter;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country, typeFilter);
        }
    }
}
