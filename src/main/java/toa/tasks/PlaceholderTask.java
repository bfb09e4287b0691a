package toa.tasks;

public class PlaceholderTask
{

}
