package app.filter3;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonComparator;
import app.log.D360Logger;

public class PredicateFactory
{
    /**
     * Create a Predicate object to represents the given set of filters
     *
     * @param filters A JSON Object containing one or more key-value pairs
     * @return the resulting predicate
     */
    public static Predicate<JSONObject> create(JSONObject filters) throws PredicateException
    {
        ArrayList<Predicate<JSONObject>> predicates = new ArrayList<>();
        addPredicates(predicates, filters);

        if(predicates.size() > 0)
            return predicates.get(0);
        else
            return null;
    }

    /**
     * Cumulate all the predicates represented by the given child arguments and
     * return the list of all the predicates found
     *
     * @param predicates List where to add the predicates created from the inner filters
     * @param filters The filters, could be:
     *                case 1: A JSON Object with filters specified
     *                case 2: A JSON Array with multiple JSON Objects that represents filters
     */
    private static void addPredicates(ArrayList<Predicate<JSONObject>> predicates, Object filters)
        throws PredicateException
    {
        // nothing to do
        if(filters == null)
            return;

        if(filters instanceof JSONArray)
        {
            JSONArray filtersArr = (JSONArray) filters;
            ArrayList<Predicate<JSONObject>> newPredicatesFound = new ArrayList<>();

            for(int i = 0; i < filtersArr.length(); i++)
            {
                try
                {
                    Object iFilter = filtersArr.getJSONObject(i);
                    addPredicates(newPredicatesFound, iFilter);
                }
                catch (JSONException ex)
                {
                    D360Logger.debug("[PredicateFactory#cumulatePredicates()] Unable to create predicates for the following filters: " + filtersArr.toString() + ". Message: " + ex.getMessage());
                }
            }

            predicates.addAll(newPredicatesFound);

        }
        else if (filters instanceof JSONObject)
        {
            JSONObject filtersObj = (JSONObject) filters;
            // the filter has nothing to specify, no predicate
            // to create get and return
            if (filtersObj.length() == 0) {
                return ;
            }

            // several conditions at the same level must all hold
            if (filtersObj.length() > 1) {
                ArrayList<Predicate<JSONObject>> predicateList = new ArrayList<>();
                Iterator<?> allKeys = filtersObj.keys();
                while (allKeys.hasNext()) {
                    String key = (String) allKeys.next();
                    try {
                        addPredicates(predicateList, new JSONObject().put(key, filtersObj.get(key)));
                    } catch (JSONException e) {
                        throw new PredicateException("Could not get child arguments for operand " + key, e);
                    }
                }
                predicates.add(new LogicalPredicate(predicateList, LogicalPredicate.LogicalOperator.AND));
                return;
            }

            // Get the filter name we're trying to solve
            Iterator<?> keys = filtersObj.keys();
            String filterName = (String) keys.next();

            Object childFilters;
            try
            {
                childFilters = filtersObj.get(filterName);
            }
            catch (JSONException e)
            {
                throw new PredicateException("Could not get child arguments for operand " + filterName, e);
            }

            if(LogicalPredicate.LogicalOperator.isLogicalOperand(filterName)) // we have a filter coming from a logical operator (AND, OR)
            {
                ArrayList<Predicate<JSONObject>> predicateList = new ArrayList<>();
                addPredicates(predicateList, childFilters);
                predicates.add(new LogicalPredicate(predicateList, LogicalPredicate.LogicalOperator.valueOf(filterName.toUpperCase())));
            }
            else
            {
                Predicate<JSONObject> predicate = createLeafPredicate(filtersObj);
                predicates.add(predicate);
            }
        }
        else
        {
            throw new PredicateException("Expected a JSON Object");
        }
    }

    /**
     * Create a predicate given a JSON Object where a leaf comparison predicate is specified
     */
    private static Predicate<JSONObject> createLeafPredicate(JSONObject filtersObj) throws PredicateException
    {
        try {
            String key = filtersObj.keys().next();
            Object value = filtersObj.get(key);

            if(value instanceof JSONObject && ((JSONObject) value).length() > 0) {
                String comparatorString = ((JSONObject) value).keys().next();
                Object comparator = filtersObj.getJSONObject(key).get(comparatorString);
                return createComparisonPredicate(key, comparatorString, comparator);
            }
        }
        catch (JSONException e)
        {
            throw new PredicateException("Unable to create leaf predicate for filters set: " + filtersObj.toString(), e);
        }
        return null;
    }

    /**
     * Create a <code>Comparison</code> object used to compare two values given a comparator.
     *
     * @param path This is the key that the value of interest resides
     * @param comparatorString the comparator string used, e.g. eq, neq, contains, in, etc.
     * @param comparator the value to compare against
     *
     * @return A {@link Predicate} based on the specified path and comparator
     */
    private static Predicate<JSONObject> createComparisonPredicate(String path, String comparatorString, Object comparator)
            throws PredicateException
    {
        Predicate<JSONObject> comparison = null;

        boolean isNotInAnExpression = false;
        if(comparatorString.equals("neq")) {
            comparatorString = "eq";
            isNotInAnExpression = true;
        }

        if(comparatorString.startsWith("not_")) {
            comparatorString = comparatorString.replace("not_", "");
            isNotInAnExpression = true;
        }

        ComparisonPredicates.Operator operator = ComparisonPredicates.Operator.fromString(comparatorString);
        if(operator != null)
            comparison = ComparisonPredicates.create(comparator, new JsonComparator(path), operator);
        // Other cases: "in" and "contains" operators
        else if (comparatorString.equalsIgnoreCase("in") && comparator instanceof JSONArray)
            comparison = new InPredicate((JSONArray) comparator, path);
        else if (comparatorString.equalsIgnoreCase("contains") && comparator instanceof String)
            comparison = new ContainsPredicate((String) comparator, path);

        if(comparison == null)
            throw new PredicateException("No predicate found for operator " + comparatorString);

        return  isNotInAnExpression ? NotPredicate.negate(comparison) : comparison;
    }
}
