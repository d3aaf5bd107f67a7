/*
 * Base for grid elements: it holds a template id, a centre position, a state code and an alive
 * flag, and leaves act and draw to subclasses. getEle builds an instance from a layer code and an
 * id, and updatePos turns a grid cell into its centre point.
 */
package com.mimeza.screen.mygame.element;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.mimeza.config.LayoutConfig;
import com.mimeza.screen.mygame.element.layer1.EMain;

public abstract class Element {
	protected int id;//模板号
	protected float x;
	protected float y;

	protected int state=STATE_SETTLED;
	public static final int STATE_SETTLED=0;
	
	protected boolean alive=true;
	
	/**
	 * Class names are indexed by layer and then by zero-based id; getEle looks them up by
	 * reflection for every layer except 1.
	 */
	public static final String[][] ele_cname_array={
		{"com.mimeza.screen.mygame.element.layer0.EStone"},
		{"com.mimeza.screen.mygame.element.layer1."},
		{}
	};
	
	public Element(){}
	public Element(int id){
		this.id=id;
	}
	
	public boolean isAlive(){
		return alive;
	}
	
	public static void main(String[] args){
		try{
			Class<?> cls=Class.forName("com.mimeza.screen.mygame.element.layer0.EStone");
			Object obj=cls.newInstance();
			System.out.println(obj.getClass().getName());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The id given is 1-based. Layer 1 always returns an EMain built with id-1. Other layers build
	 * ele_cname_array[layer][id-1] with its no-arg constructor, so that element's id stays 0. On
	 * any failure, such as a bad index, an unknown class or a failed cast, it prints the trace and
	 * returns null. For example, getEle(0,1) gives an EStone.
	 */
	public static Element getEle(int layer,int id){
		Element result;
		id-=1;
		if(layer==1){//类别代码为1的统一返回EMain,EMain是唯一，但是id却是多个的。
			result=new EMain(id);
		}else{
			Class<?> cls;
			try{
				cls=Class.forName(ele_cname_array[layer][id]);
				result=(Element)cls.newInstance();
			}catch(Exception e){
				e.printStackTrace();
				result=null;
			}
		}
		
		return result;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	/**重置坐标,行、列数->x、y*/
	public void updatePos(int row,int col){
		float gridSize=LayoutConfig.getGs();
		x=LayoutConfig.getOffsetFromLeft()+col*gridSize+gridSize/2;
		int rnmax=LayoutConfig.getMaxRow()-1;
		// Rows are counted from the top. With gridSize 60 and maxRow 9, the cell at row 0, col 2
		// gets x = left offset + 150 and y = bottom offset + 510.
		y=LayoutConfig.getOffsetFromBottom()+(rnmax-row)*gridSize+gridSize/2;
	}
	
	public int getId(){
		return id;
	}
	
	public abstract void act();

	public abstract void draw(Batch batch);

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public void addX(float rx){
		x+=rx;
	}
	public void minusX(float rx){
		x-=rx;
	}
	public void addY(float ry){
		y+=ry;
	}
	public void minusY(float ry){
		y-=ry;
	}

}
