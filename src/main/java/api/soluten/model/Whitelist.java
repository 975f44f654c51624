package api.soluten.model;

import java.util.List;

/**
 * Regular expressions of the shop addresses that the savings advisor looks up offers for.
 */
public class Whitelist {
    public List<String> patterns;
}
